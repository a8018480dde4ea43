package com.lenovo.lasf.speech.model;

import com.lenovo.lasf.speech.Config;
import com.lenovo.lasf.speech.DecoderResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns the speech server's answer ({"rawText": ..., "score": ...}) into a DecoderResult.
 */
public class LasfWebDecoderResult {

    public static DecoderResult make(Config config, String decoderName, String raw) throws JSONException {
        JSONObject json = new JSONObject(raw);
        String text = json.optString("rawText", "");
        float score = (float) json.optDouble("score", 1.0);
        return new DecoderResult(decoderName, new String[]{text}, new float[]{score});
    }

    public static DecoderResult make4PartialResult(Config config, String decoderName, String raw) throws JSONException {
        return make(config, decoderName, raw);
    }
}
