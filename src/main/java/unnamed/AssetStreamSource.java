/*
 * Supplies a stream over a named file in the app's bundled assets.
 */
package unnamed;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

public class AssetStreamSource extends StreamSource {

    public final Context context;
    public final String fileName;

    public AssetStreamSource(Context context, String fileName) {
        // Holds the application context instead of the caller's, so an activity passed in is not
        // kept alive.
        this.context = context.getApplicationContext();
        this.fileName = fileName;
    }

    @Override
    public InputStream openStream() throws IOException {
        return context.getAssets().open(fileName);
    }
}
