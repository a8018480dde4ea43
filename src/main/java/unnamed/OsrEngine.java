package unnamed;

import com.lenovo.levoice.Lvosr;

/**
 * The offline command recognizer (the Lvosr grammar engine) as one process-wide object, for
 * OfflineSpeechRecognizer: init, a session started with its command words and result callback,
 * audio fed while it runs, then stop (final result) or cancel, and exit to release the engine.
 */
public class OsrEngine {
    private static OsrEngine instance;

    public static synchronized OsrEngine getInstance() {
        if (instance == null) {
            instance = new OsrEngine();
        }
        return instance;
    }

    public void init() {
        Lvosr.init();
    }

    public int start(String[] cmds, String[] contactOps, String[] contacts, String[] appOps, String[] apps,
                     Lvosr.aiengine_callback callback) {
        return Lvosr.aiengine_start(cmds, contactOps, contacts, appOps, apps, callback);
    }

    public void sendData(byte[] data, int len) {
        Lvosr.aiengine_feed(data, len);
    }

    public int stop() {
        Lvosr.aiengine_stop();
        return 0;
    }

    public int cancel() {
        return Lvosr.aiengine_cancel();
    }

    public void exit() {
        Lvosr.aiengine_Release();
    }

    /** The engine's decoding option; the grammar engine here decodes one way only. */
    public void setOption(int option) {
    }
}
