package unnamed;

import com.lenovo.lasf.util.Log;
import com.lenovo.menu_assistant.base.lv_util.OSBuild;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Debug dumps of the recorded audio: with debugging on, the PCM fed to the voice detector is
 * appended to a file in /sdcard/.lasf/pcms (name null: the default dump), closed at the end of the
 * session.
 */
public class PcmDumper {
    private static final String TAG = "PcmDumper";
    private static final String DIR = "/sdcard/.lasf/pcms";
    private static FileOutputStream sOut;

    public static synchronized void write(String name, byte[] data, int length) {
        if (!OSBuild.isDebugOn()) {
            return;
        }
        try {
            if (sOut == null) {
                File dir = new File(DIR);
                dir.mkdirs();
                sOut = new FileOutputStream(new File(dir, (name == null ? "vad" : name) + "_" + System.currentTimeMillis() + ".pcm"));
            }
            sOut.write(data, 0, length);
        } catch (IOException e) {
            Log.w(TAG, "dump failed: " + e.getMessage());
        }
    }

    public static synchronized void close(String name) {
        if (sOut != null) {
            try {
                sOut.close();
            } catch (IOException e) {
                Log.w(TAG, "close failed: " + e.getMessage());
            }
            sOut = null;
        }
    }
}
