package unnamed;

import android.content.Context;
import android.widget.ImageView;

import com.github.penfeizhou.animation.apng.APNGDrawable;
import com.lenovo.lasf.util.IOOperationUtil;
import com.lenovo.lasf.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * Loads the animated (APNG) pictures of the chat into image views: from the app's assets
 * ("assets://..."), a file, or a web address (downloaded once into the cache).
 */
public class ImageLoader {
    private static final String TAG = "ImageLoader";
    private static final ImageLoader INSTANCE = new ImageLoader();

    private Context context;

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public void load(final String url, final ImageView view) {
        final String asset = "assets://";
        if (url.startsWith(asset)) {
            view.setImageDrawable(APNGDrawable.fromAsset(view.getContext(), url.substring(asset.length())));
        } else if (!url.startsWith("http")) {
            view.setImageDrawable(APNGDrawable.fromFile(url));
        } else {
            AppExecutors.getInstance().getNetworkIO().execute(() -> {
                try {
                    File file = new File(view.getContext().getCacheDir(), "apng_" + Integer.toHexString(url.hashCode()));
                    if (!file.exists()) {
                        try (InputStream in = new URL(url).openStream(); FileOutputStream out = new FileOutputStream(file)) {
                            out.write(IOOperationUtil.readStream(in));
                        } catch (Exception e) {
                            file.delete();
                            throw e;
                        }
                    }
                    view.post(() -> view.setImageDrawable(APNGDrawable.fromFile(file.getPath())));
                } catch (Exception e) {
                    Log.w(TAG, "load " + url + ": " + e.getMessage());
                }
            });
        }
    }
}
