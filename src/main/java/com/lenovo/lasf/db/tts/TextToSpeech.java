/*
 * Speech engine contract: init and unInit bracket its use, and speak plays text on an audio stream
 * under an utterance id.
 */
package com.lenovo.lasf.db.tts;

import android.content.Context;

public interface TextToSpeech {
    void init(Context context);

    void unInit();

    boolean speak(String content, int streamType, int utterId) throws Exception;

    void stop() throws Exception;

    boolean isPlaying();

    void setPlaying(boolean playing);

    void setTtsParameter(int id ,int param);

    void setStreamType(int stream);
}
