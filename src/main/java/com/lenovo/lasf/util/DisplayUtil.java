package com.lenovo.lasf.util;

import android.content.Context;

public class DisplayUtil {

    public static float dp2px(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
