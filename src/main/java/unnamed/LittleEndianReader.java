package unnamed;

import android.text.TextUtils;

import com.github.penfeizhou.animation.io.Reader;

import java.io.IOException;

public class LittleEndianReader extends ForwardingReader {

    public LittleEndianReader(Reader reader) {
        super(reader);
    }


    /**
     * Per-thread 4-byte scratch buffer. Threads don't overwrite each other, but the bytes are
     * valid only until the next read on the same thread.
     */
    public static ThreadLocal<byte[]> bufferHolder = new ThreadLocal<byte[]>();

    public static byte[] ensureBytes() {
        byte[] buf = bufferHolder.get();
        if (buf == null) {
            buf = new byte[4];
            bufferHolder.set(buf);
        }
        return buf;
    }

    public int readIntLE() throws IOException {
        byte[] b = ensureBytes();
        read(b, 0, 4);
        // Bytes 01 02 03 04 give 0x04030201.
        int value = (b[0] & 0xff) | ((b[1] & 0xff) << 8) | ((b[2] & 0xff) << 16) | ((b[3] & 0xff) << 24);
        return value;
    }


    public int readIntBE() throws IOException {
        byte[] b = ensureBytes();
        read(b, 0, 4);
        // Bytes 01 02 03 04 give 0x01020304.
        int value = (b[3] & 0xff) | ((b[2] & 0xff) << 8) | ((b[1] & 0xff) << 16) | ((b[0] & 0xff) << 24);
        return value;
    }

    public short readShortBE() throws IOException {
        byte[] b = ensureBytes();
        read(b, 0, 2);
        int value = (b[1] & 0xff) | ((b[0] & 0xff) << 8);
        // The cast keeps the sign: bytes FF FE give -2.
        return (short) value;
    }

    /**
     * Null, empty or non-4-character input returns false without reading. Otherwise four bytes are
     * consumed and compared in stream order.
     */
    public boolean matchFourCC(String o) throws IOException {
        if (TextUtils.isEmpty(o) || (o.length() != 4)) {
            return false;
        }
        int value = readIntLE();
        for (int i = 0; i < 4; i++) {
            int code = (value >> (i * 8)) & 0xff;
            if ((char) code != o.charAt(i)) {
                return false;
            }
        }
        return true;
    }

}
