/*
 * Drawable that paints an ActionBarContainer's backgrounds and supplies its outline. In split mode
 * only the split background is drawn and used. Otherwise the main background is drawn, the stacked
 * background is drawn over it when the container is stacked, and the outline comes from the main
 * background alone. Alpha and color filter calls are ignored, and opacity is reported as unknown.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Outline;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.appcompat.widget.ActionBarContainer;

public class OutlineDrawable extends Drawable {

    public final ActionBarContainer container;

    public OutlineDrawable(ActionBarContainer container) {
        this.container = container;
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        if (container.mIsSplit) {
            if (container.mSplitBackground != null) {
                container.mSplitBackground.draw(canvas);
            }
        } else {
            if (container.mBackground != null) {
                container.mBackground.draw(canvas);
            }
            if (container.mStackedBackground != null && container.mIsStacked) {
                container.mStackedBackground.draw(canvas);
            }
        }
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }

    @Override
    public void getOutline(@NonNull Outline outline) {
        if (container.mIsSplit) {
            if (container.mSplitBackground != null) {
                OutlineApi.applyOutline(container.mSplitBackground, outline);
            }
        } else {
            if (container.mBackground != null) {
                OutlineApi.applyOutline(container.mBackground, outline);
            }
        }
    }

    /**
     * Passes the outline request to the given drawable, which fills it with its own shape; the
     * call is marked as needing API 21.
     */
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    public static class OutlineApi {

        public static void applyOutline(@NonNull Drawable drawable, @NonNull Outline outline) {
            drawable.getOutline(outline);
        }
    }
}
