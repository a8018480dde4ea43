package unnamed;

import android.graphics.Path;

public interface PathProvider extends Content {
    /**
     * Supplies the android.graphics.Path drawn for this content.
     */
    Path getPath();
}
