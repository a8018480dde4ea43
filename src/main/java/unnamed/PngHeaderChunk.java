/*
 * Reads the body of a PNG IHDR chunk: the big-endian width, then the height, then the remaining
 * five header bytes, stored raw in extra.
 */
package unnamed;

import java.io.IOException;

public class PngHeaderChunk extends PngChunk {
    public static final int IHDR_TYPE = PngChunk.fourCC("IHDR");

    public int width;
    public int height;
    public byte[] extra = new byte[5];

    @Override
    public void readData(LittleEndianReader p) throws IOException {
        width = p.readBigEndianInt();
        height = p.readBigEndianInt();
        p.read(extra, 0, extra.length);
    }
}
