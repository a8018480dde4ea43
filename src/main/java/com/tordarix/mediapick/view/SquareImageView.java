package com.tordarix.mediapick.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class SquareImageView extends AppCompatImageView {

    /**
     * Only the two-argument constructor is declared, which is the one used when the view is
     * inflated from XML.
     */
    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Both constructor arguments are the width spec, so any height the layout requests is ignored.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // measure the height with the width spec so the view stays square
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

}
