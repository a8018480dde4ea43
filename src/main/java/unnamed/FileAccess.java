/*
 * Wraps three java.io.File operations as instance methods on a stateless object: making a File
 * from a path, checking whether it exists and reading its length.
 */
package unnamed;

import java.io.File;

public class FileAccess {
    public boolean fileExists(File mFile) {
        return mFile.exists();
    }

    public File newFile(String filePath) {
        return new File(filePath);
    }

    public long fileLength(File mFile) {
        return mFile.length();
    }
}
