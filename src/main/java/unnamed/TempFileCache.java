package unnamed;

import java.io.File;

public class TempFileCache extends FileStore {

    /**
     * Adds no behaviour; all arguments go unchanged to FileStore.
     */
    public TempFileCache(File file, File file1, Transformer2 transformer) {
        super(file, file1, transformer);
    }
}
