package com.lenovo.menu_assistant.biz.asr;

import android.content.Context;

/**
 * The one-shot recognition request (wake word followed by the command): the same frames as
 * AsrRequest, on an address without a token.
 */
public class AsrTestRequest extends AsrRequest {

    public AsrTestRequest(Context context) {
        super(context);
    }

    public String buildUrl(String base, String query) {
        return base + "?" + query;
    }
}
