/*
 * Passes check-mark drawable and tint requests for a CheckedTextView straight to the platform.
 * Each public static method delegates to the matching method of one of two nested holder classes,
 * and that method calls the view directly.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.widget.CheckedTextView;

public final class CheckedTextViewHelper {
    public static Drawable getCheckMarkDrawable(CheckedTextView checkedTextView) {
        return CheckMarkDrawableImpl.getCheckMarkDrawable(checkedTextView);
    }

    public static void setCheckMarkTintList(CheckedTextView checkedTextView, ColorStateList list) {
        CheckMarkTintImpl.setCheckMarkTintList(checkedTextView, list);
    }

    public static void setCheckMarkTintMode(CheckedTextView checkedTextView, PorterDuff.Mode mode) {
        CheckMarkTintImpl.setCheckMarkTintMode(checkedTextView, mode);
    }

    /**
     * Holds the getter, so callers reach the view's own check-mark drawable through one static
     * call and get back whatever the view returns.
     */
    public static class CheckMarkDrawableImpl {
        public static Drawable getCheckMarkDrawable(CheckedTextView checkedTextView) {
            return checkedTextView.getCheckMarkDrawable();
        }
    }

    /**
     * Groups the two tint setters, each forwarding its argument to the view unchanged; the view
     * must be non-null because it is dereferenced directly.
     */
    public static class CheckMarkTintImpl {
        public static void setCheckMarkTintList(CheckedTextView checkedTextView, ColorStateList list) {
            checkedTextView.setCheckMarkTintList(list);
        }

        public static void setCheckMarkTintMode(CheckedTextView checkedTextView, PorterDuff.Mode mode) {
            checkedTextView.setCheckMarkTintMode(mode);
        }
    }
}
