package unnamed;

import android.content.Context;
import android.content.Intent;

/**
 * The system document picker for the chat: openable files of the given types, several at once.
 */
public class FileIntentBuilder {

    public Intent createChooserIntent(Context context, String[] mimeTypes) {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(mimeTypes.length == 1 ? mimeTypes[0] : "*/*");
        intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        return Intent.createChooser(intent, "选择文档");
    }
}
