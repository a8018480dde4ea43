/*
 * Stand-in for the native offline grammar recognizer (libLvosr, not shipped, cannot load on this
 * host). It takes typed text in place of speech: the audio fed to it is the UTF-8 bytes of the
 * text as 16-bit samples (zero samples are silence). On stop it checks that text against the
 * grammar given to aiengine_start (command words, or a "$" template filled with a contact or an
 * app name, spaces ignored) and reports "final" with the text or "nomatch".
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
        String text = text();
        if (!text.isEmpty()) {
            send("partial", text);
        }
    }

    public static synchronized void aiengine_stop() {
        String text = text();
        if (callback != null) {
            if (text.isEmpty() || matches(text)) {
                send("final", text);
            } else {
                send("nomatch", text);
            }
        }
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

    private static boolean matches(String text) {
        if (grammar == null) {
            return false;
        }
        if (contains(grammar[0], text)) {
            return true;
        }
        return fills(grammar[1], grammar[2], text) || fills(grammar[3], grammar[4], text);
    }

    private static boolean contains(String[] words, String text) {
        if (words != null) {
            for (String w : words) {
                if (w != null && w.replaceAll("\\s", "").equals(text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean fills(String[] templates, String[] names, String text) {
        if (templates == null || names == null) {
            return false;
        }
        for (String t : templates) {
            String template = t.replaceAll("\\s", "");
            for (String n : names) {
                if (n != null && template.replace("$", n.replaceAll("\\s", "")).equals(text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void send(String type, String text) {
        if (callback != null) {
            byte[] data = text.getBytes(StandardCharsets.UTF_8);
            callback.run(type.getBytes(StandardCharsets.UTF_8), AIENGINE_MESSAGE_TYPE_PLAIN, data, data.length);
        }
    }
}
