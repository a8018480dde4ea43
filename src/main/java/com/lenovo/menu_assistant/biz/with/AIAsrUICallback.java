/*
 * Gives views a RelativeLayout base that must also receive speech-recognition events and
 * understanding results; the four constructors only pass their arguments to the matching
 * RelativeLayout constructors and leave every callback to subclasses.
 */
package com.lenovo.menu_assistant.biz.with;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public abstract class AIAsrUICallback extends RelativeLayout implements WithAIAsrBiz.AIAsrCallback, WithNluBiz.NluCallBack {


    public AIAsrUICallback(Context context) {
        super(context);
    }

    public AIAsrUICallback(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AIAsrUICallback(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AIAsrUICallback(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

}
