/*
 * Fallback NLP implementation that reports itself unavailable: wordSegment returns false without
 * using the callback, and destory does nothing.
 */
package com.baidu.duersdk.nlp;

import android.content.Context;

public class NullNlpImpl implements NlpInterface{

    private Context mContext;

    public NullNlpImpl(Context context){
        mContext = context;
    }
    @Override
    public boolean wordSegment(String origText, ISegResultListener callBack) {
        return false;
    }

    @Override
    public boolean isAvailable() {
        return false;
    }

    @Override
    public void destory() {

    }
}
