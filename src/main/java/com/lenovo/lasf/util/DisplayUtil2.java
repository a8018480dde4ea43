package com.lenovo.lasf.util;

import android.content.Context;

public class DisplayUtil2 {

    public static float dp2px(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
