/*
 * Card backend that keeps corner and border values in a RoundRectTintDrawable set as the card
 * background, and uses the view's own elevation and outline clipping for shadows. initializeCard
 * installs that drawable, and every other method reaches it through getCardBackground, which casts
 * to that type. Radius changes go through setRadius, which updates the drawable and then
 * recomputes the padding.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;

public class CardViewApi21Delegate implements CardViewBackend {
    public CardViewApi21Delegate() {
    }

    @Override
    public void initStatic() {
    }

    @Override
    public void initialize(CardViewHost cardView) {
        // Passes the drawable's current border width back through setRadius, so padding is
        // recomputed from the stored values.
        setRadius(cardView, getInnerRadius(cardView));
    }

    @Override
    public void setRadius(CardViewHost cardView, float radius) {
        getCardBackground(cardView).setBorder(radius, cardView.usesCompatPadding(), cardView.preventsCornerOverlap());
        // Padding is read from the values just stored in the drawable, so it has to be recomputed
        // after setBorder.
        updatePadding(cardView);
    }

    @Override
    public float getRadius(CardViewHost cardView) {
        return getCardBackground(cardView).getRadius();
    }

    @Override
    public float getInnerRadius(CardViewHost cardView) {
        return getCardBackground(cardView).getBorderWidth();
    }

    @Override
    public float getMinWidth(CardViewHost cardView) {
        // The minimum size is two radii, so both corners fit; for example, a radius of 8 gives 16.
        return getRadius(cardView) * 2.0f;
    }

    @Override
    public float getMinHeight(CardViewHost cardView) {
        return getRadius(cardView) * 2.0f;
    }

    @Override
    public void setMaxElevation(CardViewHost cardView, float maxElevation) {
        getCardBackground(cardView).setRadius(maxElevation);
    }

    @Override
    public float getElevation(CardViewHost cardView) {
        return cardView.getCardView().getElevation();
    }

    @Override
    public void setElevation(CardViewHost cardView, float elevation) {
        cardView.getCardView().setElevation(elevation);
    }

    @Override
    public void updatePadding(CardViewHost cardView) {
        // Without compat padding no shadow space is reserved, so all four sides are set to zero.
        if (!cardView.usesCompatPadding()) {
            cardView.setShadowPadding(0, 0, 0, 0);
            return;
        }
        float innerRadius = getInnerRadius(cardView);
        float radius = getRadius(cardView);
        // Padding is rounded up so fractional insets are not lost; 3.2 becomes 4. Left and right
        // share one value, and top and bottom share the other.
        int ceil = (int) Math.ceil(BorderInsets.getHorizontalPadding(innerRadius, radius, cardView.preventsCornerOverlap()));
        int ceil2 = (int) Math.ceil(BorderInsets.getVerticalPadding(innerRadius, radius, cardView.preventsCornerOverlap()));
        cardView.setShadowPadding(ceil, ceil2, ceil, ceil2);
    }

    @Override
    public void refreshRadius(CardViewHost cardView) {
        setRadius(cardView, getInnerRadius(cardView));
    }

    @Override
    public ColorStateList getBackgroundColor(CardViewHost cardView) {
        return getCardBackground(cardView).getColors();
    }

    @Override
    public void setBackgroundColor(CardViewHost cardView, ColorStateList color) {
        getCardBackground(cardView).setColors(color);
    }

    @Override
    public void initializeCard(CardViewHost cardView, Context context, ColorStateList backgroundColor, float radius, float elevation, float maxElevation) {
        cardView.setCardBackground(new RoundRectTintDrawable(backgroundColor, radius));
        View view = cardView.getCardView();
        // Clipping to the outline keeps children inside the shape the background drawable reports.
        view.setClipToOutline(true);
        view.setElevation(elevation);
        // Passes maxElevation as the radius given to setBorder, which also sets the first padding.
        setRadius(cardView, maxElevation);
    }

    /**
     * Throws ClassCastException if the card background is not a RoundRectTintDrawable, as it is
     * once initializeCard has run.
     */
    public final RoundRectTintDrawable getCardBackground(CardViewHost cardView) {
        return (RoundRectTintDrawable) cardView.getCardBackground();
    }
}
