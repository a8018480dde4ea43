/*
 * Draws a filled rounded rectangle whose fill color follows a ColorStateList and can be recolored
 * by a separate tint list and PorterDuff mode. updateBounds turns bounds, radius and optional
 * border settings into the cached rect and rectF, which draw and getOutline read. State changes
 * pick the fill color for the new state and rebuild the tint filter, which draw applies only while
 * no other color filter is set.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public class RoundRectTintDrawable extends Drawable {
    public float radius;
    public final Paint paint;
    public final RectF rectF;
    public final Rect rect;
    public ColorStateList colors;
    public float borderWidth;
    public boolean borderEnabled = false;
    public boolean borderOutside = true;
    public ColorStateList tintList;
    public PorterDuffColorFilter tintFilter;
    /**
     * SRC_IN replaces the fill color with the tint color while keeping the fill's alpha.
     */
    public PorterDuff.Mode tintMode = PorterDuff.Mode.SRC_IN;

    public RoundRectTintDrawable(ColorStateList colors, float radius) {
        this.radius = radius;
        this.paint = new Paint(5);
        // Colors are resolved here against the drawable's current state; rectF and rect stay empty
        // until bounds are set.
        this.updateColors(colors);
        this.rectF = new RectF();
        this.rect = new Rect();
    }

    public final PorterDuffColorFilter createTintFilter(ColorStateList tint, PorterDuff.Mode tintMode) {
        if (tint != null && tintMode != null) {
            // The tint color is picked for the current state, with 0 as the fallback when no entry
            // matches.
            int color = tint.getColorForState(this.getState(), 0);
            return new PorterDuffColorFilter(color, tintMode);
        } else {
            return null;
        }
    }

    public ColorStateList getColors() {
        return this.colors;
    }

    public float getBorderWidth() {
        return this.borderWidth;
    }

    public float getRadius() {
        return this.radius;
    }

    public void draw(Canvas canvas) {
        Paint paint = this.paint;
        boolean removeTint = false;
        // The tint is installed only for this draw and only when setColorFilter has not set a
        // filter, so an explicit filter takes precedence; removing it afterwards leaves the paint
        // as the caller set it.
        if (this.tintFilter != null && paint.getColorFilter() == null) {
            paint.setColorFilter(this.tintFilter);
            removeTint = true;
        }

        RectF rectF = this.rectF;
        float radius = this.radius;
        canvas.drawRoundRect(rectF, radius, radius, paint);
        if (removeTint) {
            paint.setColorFilter((ColorFilter) null);
        }

    }

    public final void updateColors(ColorStateList colors) {
        if (colors == null) {
            // A null list becomes a single-color list of 0, so later lookups never meet a null.
            colors = ColorStateList.valueOf(0);
        }

        this.colors = colors;
        this.paint.setColor(colors.getColorForState(this.getState(), this.colors.getDefaultColor()));
    }

    public void setColors(ColorStateList colors) {
        this.updateColors(colors);
        this.invalidateSelf();
    }

    public void setBorder(float width, boolean enabled, boolean outside) {
        if (width != this.borderWidth || this.borderEnabled != enabled || this.borderOutside != outside) {
            this.borderWidth = width;
            this.borderEnabled = enabled;
            this.borderOutside = outside;
            // Passing null makes updateBounds reuse the current bounds, recomputing the border
            // inset.
            this.updateBounds((Rect) null);
            this.invalidateSelf();
        }

    }

    public void getOutline(Outline outline) {
        // Uses the inset rect, so with a border enabled the outline is smaller than the bounds.
        outline.setRoundRect(this.rect, this.radius);
    }

    public void setRadius(float radius) {
        if (radius != this.radius) {
            this.radius = radius;
            this.updateBounds((Rect) null);
            this.invalidateSelf();
        }

    }

    public final void updateBounds(Rect bounds) {
        if (bounds == null) {
            bounds = this.getBounds();
        }

        this.rectF.set((float) bounds.left, (float) bounds.top, (float) bounds.right, (float) bounds.bottom);
        this.rect.set(bounds);
        if (this.borderEnabled) {
            float vertInset = BorderInsets.vertical(this.borderWidth, this.radius, this.borderOutside);
            float horiInset = BorderInsets.horizontal(this.borderWidth, this.radius, this.borderOutside);
            // Insets are rounded up to whole pixels on each side: a horizontal inset of 2.3
            // shrinks left and right by 3 each, and rectF then matches that integer rect.
            this.rect.inset((int) Math.ceil((double) horiInset), (int) Math.ceil((double) vertInset));
            this.rectF.set(this.rect);
        }

    }

    public boolean isStateful() {
        return (this.tintList != null && this.tintList.isStateful()) || (this.colors != null && this.colors.isStateful()) || super.isStateful();
    }

    public void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        this.updateBounds(bounds);
    }

    public boolean onStateChange(int[] state) {
        ColorStateList localColors = this.colors;
        int newColor = localColors.getColorForState(state, localColors.getDefaultColor());
        // Only the fill color is compared; when a tint list and mode are set, the filter is
        // rebuilt and true is returned even if nothing visible changed.
        boolean colorChanged = newColor != this.paint.getColor();
        if (colorChanged) {
            this.paint.setColor(newColor);
        }

        if (this.tintList != null && this.tintMode != null) {
            this.tintFilter = this.createTintFilter(this.tintList, this.tintMode);
            return true;
        } else {
            return colorChanged;
        }
    }

    public void setAlpha(int alpha) {
        this.paint.setAlpha(alpha);
    }

    public void setColorFilter(ColorFilter cf) {
        this.paint.setColorFilter(cf);
    }

    public int getOpacity() {
        return -3;
    }

    public void setTintList(ColorStateList tint) {
        this.tintList = tint;
        // A null tint list or mode yields a null filter, which turns tinting off in draw.
        this.tintFilter = this.createTintFilter(this.tintList, this.tintMode);
        this.invalidateSelf();
    }

    public void setTintMode(PorterDuff.Mode tintMode) {
        this.tintMode = tintMode;
        this.tintFilter = this.createTintFilter(this.tintList, this.tintMode);
        this.invalidateSelf();
    }
}
