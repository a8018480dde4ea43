/*
 * Stand-in for the native offline grammar recognizer (libLvosr, not shipped, cannot load on this
 * host). It takes typed text in place of speech: the audio fed to it is the UTF-8 bytes of the
 * text as 16-bit samples (zero samples are silence). It checks that text against the grammar
 * given to aiengine_start (command words, or a "$" template filled with a contact or an app name;
 * a grammar's words are separated by spaces, "打 开 $", and the spoken text's own spaces are
 * ignored). Text inside the grammar is reported as "partial" while fed and "final" on stop, in the
 * grammar's words joined by single spaces ("打 开 相 机"); any other text gives "nomatch" with
 * "no_match" on stop.
 */
package com.lenovo.levoice;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

public class Lvosr {

    public static final int AIENGINE_MESSAGE_TYPE_PLAIN = 0;

    public interface aiengine_callback {
        int run(byte[] type, int msgtype, byte[] data, int len);
    }

    private static final ByteArrayOutputStream audio = new ByteArrayOutputStream();
    private static String[][] grammar;
    private static aiengine_callback callback;

    public static synchronized void init() {
        audio.reset();
    }

    public static synchronized int aiengine_start(String[] cmds, String[] contactOps, String[] contacts,
                                                  String[] appOps, String[] apps, aiengine_callback cb) {
        grammar = new String[][]{cmds, contactOps, contacts, appOps, apps};
        callback = cb;
        audio.reset();
        return 0;
    }

    public static synchronized int aiengine_startpin(String[] cmds, aiengine_callback cb) {
        return aiengine_start(cmds, null, null, null, null, cb);
    }

    public static synchronized void aiengine_feed(byte[] data, int len) {
        audio.write(data, 0, len);
        String result = match(text());
        if (result != null) {
            send("partial", result);
        }
    }

    public static synchronized void aiengine_stop() {
        String result = match(text());
        send(result != null ? "final" : "nomatch", result != null ? result : "no_match");
        audio.reset();
    }

    public static synchronized int aiengine_cancel() {
        callback = null;
        audio.reset();
        return 0;
    }

    public static synchronized void aiengine_Release() {
        callback = null;
        grammar = null;
    }

    /** The typed text carried by the audio: its non-zero bytes read as UTF-8, spaces removed. */
    private static String text() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        for (byte b : audio.toByteArray()) {
            if (b != 0) {
                bytes.write(b);
            }
        }
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8).replaceAll("\\s", "");
    }

    /** The grammar sentence that the text fills, in the grammar's spaced words, or null. */
    private static String match(String text) {
        if (grammar == null || text.isEmpty()) {
            return null;
        }
        String result = find(grammar[0], new String[]{""}, text);
        if (result == null) {
            result = find(grammar[1], grammar[2], text);
        }
        return result != null ? result : find(grammar[3], grammar[4], text);
    }

    private static String find(String[] templates, String[] names, String text) {
        if (templates == null || names == null) {
            return null;
        }
        for (String t : templates) {
            for (String n : names) {
                String sentence = t == null || n == null ? "" : t.replace("$", " " + n + " ").trim().replaceAll("\\s+", " ");
                if (!sentence.isEmpty() && sentence.replace(" ", "").equals(text)) {
                    return sentence;
                }
            }
        }
        return null;
    }

    private static void send(String type, String text) {
        if (callback != null) {
            byte[] data = text.getBytes(StandardCharsets.UTF_8);
            callback.run(type.getBytes(StandardCharsets.UTF_8), AIENGINE_MESSAGE_TYPE_PLAIN, data, data.length);
        }
    }
}
