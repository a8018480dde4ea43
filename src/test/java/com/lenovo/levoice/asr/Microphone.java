package com.lenovo.levoice.asr;

import org.robolectric.shadows.ShadowAudioRecord;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/** The tests' microphone: typed text "spoken" as audio, the text's UTF-8 bytes as 16-bit samples. */
public final class Microphone {

    private Microphone() {
    }

    /** The text's samples, then silence. */
    public static byte[] speech(String text, int silenceMs) {
        byte[] t = text.getBytes(StandardCharsets.UTF_8);
        return Arrays.copyOf(t, (t.length + 1) / 2 * 2 + silenceMs * 32);
    }

    /** The microphone says the text, then stays silent; for null it hears only a faint hum. */
    public static void say(String text) {
        say(0, text);
    }

    /** The microphone stays silent for the time given (of audio), then says the text as say(text) does. */
    public static void say(int silenceMs, String text) {
        byte[] said = speech(text == null ? "" : text, 0);
        byte[] audio = new byte[silenceMs * 32 + said.length];
        System.arraycopy(said, 0, audio, silenceMs * 32, said.length);
        byte hum = (byte) (text == null ? 1 : 0);
        int[] pos = {0};
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                int n = Math.min(size, 640);
                Arrays.fill(data, offset, offset + n, hum);
                int left = Math.max(0, Math.min(n, audio.length - pos[0]));
                System.arraycopy(audio, pos[0], data, offset, left);
                pos[0] += left;
                try {
                    Thread.sleep(2);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return n;
            }
        });
    }
}
