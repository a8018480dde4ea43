/*
 * Stand-in for the protocol logger of the AMap (Gaode) auto data-service SDK (outside code): debug lines go to the
 * log, and to the output file when one is set.
 */
package unnamed;

import android.util.Log;

import java.io.FileWriter;
import java.io.IOException;

public class ProtocolLogger {
    private static String outputFilePath;

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
        if (outputFilePath != null) {
            try (FileWriter out = new FileWriter(outputFilePath, true)) {
                out.write(tag + ": " + msg + "\n");
            } catch (IOException e) {
                Log.w(tag, "log file: " + e);
            }
        }
    }

    public static void setOutputFilePath(String path) {
        outputFilePath = path;
    }
}
