package com.lenovo.lasf.speech;

/**
 * The candidates of one recognition, best first: results[i] is a text and scores[i] its
 * confidence.
 */
public class DecoderResult {

    public String decoderName;
    public String[] results;
    public float[] scores;

    public DecoderResult(String decoderName, String[] results, float[] scores) {
        this.decoderName = decoderName;
        this.results = results;
        this.scores = scores;
    }
}
