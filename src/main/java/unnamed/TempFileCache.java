/*
 * A file store built from two files and a string transformer.
 */
package unnamed;

import java.io.File;

public class TempFileCache extends FileStore {

    public TempFileCache(File file, File file1, StringTransformer transformer) {
        super(file, file1, transformer);
    }
}
