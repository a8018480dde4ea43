package com.lenovo.menu_assistant.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView whose content is clipped to rounded corners (top left, top right, bottom right,
 * bottom left, in px).
 */
public class CornerRecyclerView extends RecyclerView {
    private final float[] radii = new float[8];
    private final Path clipPath = new Path();

    public CornerRecyclerView(Context context) {
        super(context);
    }

    public CornerRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCornerRadii(float topLeft, float topRight, float bottomRight, float bottomLeft) {
        float[] corners = {topLeft, topRight, bottomRight, bottomLeft};
        for (int i = 0; i < 4; i++) {
            radii[i * 2] = corners[i];
            radii[i * 2 + 1] = corners[i];
        }
        invalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        clipPath.reset();
        clipPath.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), radii, Path.Direction.CW);
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.draw(canvas);
        canvas.restoreToCount(save);
    }
}
