/*
 * Applies AppCompat image attributes and tinting to a wrapped ImageView. loadFromAttributes reads
 * the AppCompatImageView styleable at inflation. It loads srcCompat when the view has no drawable
 * and forwards tint and tintMode through ImageViewTintHelper. setImageTintList and
 * setImageTintMode record their values in tintInfo and reapply them through applyImageTint, which
 * also runs after setImageResourceCompat. The drawable level is kept separately by saveLevel and
 * restored by applyImageLevel.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.appcompat.R;

public class ImageViewHelper {

    public final ImageView view;
    /**
     * tintInfo holds values set through this helper. tmpTintInfo is a scratch object that
     * applyCompatTint reuses, so repeated calls allocate nothing after the first.
     */
    public TintInfo imageTint, tintInfo, tmpTintInfo;
    public int level = 0;

    public ImageViewHelper(ImageView view) {
        this.view = view;
    }

    public void loadFromAttributes(AttributeSet attrs, int defStyleAttr) {
        Context context = this.view.getContext();
        int[] attrsId = R.styleable.AppCompatImageView;
        TypedArrayWrapper a = TypedArrayWrapper.obtainStyledAttributes(
                context, attrs, attrsId, defStyleAttr, 0);
        ImageView view = this.view;
        ViewAttributeLoader.saveAttributeData(view, view.getContext(), attrsId, attrs, a.getWrappedTypedArray(), defStyleAttr, 0);

        // The typed array is recycled in finally even if a lookup throws.
        try {
            Drawable iconDrawable = this.view.getDrawable();
            if (iconDrawable == null) {
                // srcCompat is consulted only when the view has no drawable yet, and -1 marks the
                // attribute as absent.
                int srcId = a.getResourceId(R.styleable.AppCompatImageView_srcCompat, -1);
                if (srcId != -1) {
                    iconDrawable = ThemeResources.getDrawable(this.view.getContext(), srcId);
                    if (iconDrawable != null) {
                        this.view.setImageDrawable(iconDrawable);
                    }
                }
            }
            if (iconDrawable != null) {
                DrawableUtils.fixDrawable(iconDrawable);
            }

            if (a.hasValue(R.styleable.AppCompatImageView_tint)) {
                ImageViewTintHelper.setImageTintList(this.view,
                        a.getColorStateList(R.styleable.AppCompatImageView_tint));
            }

            if (a.hasValue(R.styleable.AppCompatImageView_tintMode)) {
                ImageViewTintHelper.setImageTintMode(this.view,
                        DrawableUtils.parseTintMode(a.getInt(
                                R.styleable.AppCompatImageView_tintMode, -1), (PorterDuff.Mode) null));
            }
        } finally {
            a.recycle();
        }
    }

    public void setImageResourceCompat(int resId) {
        // A zero id clears the image. Either way, tint is then reapplied to the current drawable.
        if (resId != 0) {
            Drawable drawable = ThemeResources.getDrawable(
                    this.view.getContext(), resId);
            if (drawable != null) {
                DrawableUtils.fixDrawable(drawable);
            }
            this.view.setImageDrawable(drawable);
        } else {
            this.view.setImageDrawable(null);
        }
        applyImageTint();
    }

    public void setImageTintList(ColorStateList colorStateList) {
        if (this.tintInfo == null) {
            this.tintInfo = new TintInfo();
        }
        this.tintInfo.tintList = colorStateList;
        // The has flags record that a value was set explicitly, so even a null list or mode counts
        // as set when the tint is applied.
        this.tintInfo.hasTintList = true;
        applyImageTint();
    }

    public ColorStateList getImageTintList() {
        TintInfo tintInfo = this.tintInfo;
        return tintInfo != null ? tintInfo.tintList : null;
    }

    public void setImageTintMode(PorterDuff.Mode mode) {
        if (this.tintInfo == null) {
            this.tintInfo = new TintInfo();
        }
        this.tintInfo.tintMode = mode;
        this.tintInfo.hasTintMode = true;
        applyImageTint();
    }

    public PorterDuff.Mode getImageTintMode() {
        TintInfo tintInfo = this.tintInfo;
        return tintInfo != null ? tintInfo.tintMode : null;
    }

    public final boolean hasImageTint() {
        return this.imageTint != null;
    }

    public void saveLevel(Drawable level) {
        this.level = level.getLevel();
    }

    public void applyImageTint() {
        Drawable drawable = this.view.getDrawable();
        if (drawable != null) {
            DrawableUtils.fixDrawable(drawable);
        }
        if (drawable == null) {
            return;
        }
        // The compat tint is tried first when imageTint is set. If it finds nothing to apply,
        // tintInfo is used, or else imageTint.
        if (hasImageTint()) {
            if (applyCompatTint(drawable)) {
                return;
            }
        }
        if (this.tintInfo != null) {
            DrawableTintHelper.tintDrawable(drawable, this.tintInfo,
                    this.view.getDrawableState());
        } else if (this.imageTint != null) {
            DrawableTintHelper.tintDrawable(drawable, this.imageTint,
                    this.view.getDrawableState());
        }
    }

    /**
     * Puts the level captured by saveLevel back onto whatever drawable the view holds now.
     */
    public void applyImageLevel() {
        if (this.view.getDrawable() != null) {
            this.view.getDrawable().setLevel(this.level);
        }
    }

    public final boolean applyCompatTint(Drawable drawable) {
        if (tmpTintInfo == null) {
            tmpTintInfo = new TintInfo();
        }
        TintInfo tintInfo = this.tmpTintInfo;
        // Cleared on every call so that flags left from the previous call don't carry over.
        tintInfo.clear();

        ColorStateList colorStateList = ImageViewTintHelper.getImageTintList(view);
        if (colorStateList != null) {
            tintInfo.hasTintList = true;
            tintInfo.tintList = colorStateList;
        }

        PorterDuff.Mode mode = ImageViewTintHelper.getImageTintMode(view);
        if (mode != null) {
            tintInfo.hasTintMode = true;
            tintInfo.tintMode = mode;
        }
        // Returning false tells applyImageTint to fall back to its other tint sources.
        if (!tintInfo.hasTintList && !tintInfo.hasTintMode) {
            return false;
        }
        DrawableTintHelper.tintDrawable(drawable, tintInfo, view.getDrawableState());
        return true;
    }

    public boolean isNotRippleBackground() {
        return !(view.getBackground() instanceof RippleDrawable);
    }

}
