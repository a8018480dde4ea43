package com.lenovo.lasf.speech.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import com.lenovo.menu_assistant.R;

/**
 * The microphone image shown while recognizing, scaled to the bounds it is given.
 */
public class MicDarkDrawable extends BitmapDrawable {

    public MicDarkDrawable(Context context, Resources res) {
        super(res, BitmapFactory.decodeResource(res, R.drawable.lasf_lite_center_recognizing_mic));
    }
}
