/*
 * Wraps an image stream so that, after the first two source bytes, it returns a fixed 29-byte
 * segment and then one orientation byte before going on with the rest of the source. position
 * counts bytes handed to the caller: 0 and 1 come from the source, 2 to 30 from EXIF_SEGMENT and
 * 31 is the orientation. The source itself is not advanced for the inserted bytes. Mark and reset
 * are refused because position cannot be rewound.
 */
package unnamed;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class ExifOrientationStream extends FilterInputStream
{
    public static final int EXIF_HEADER_LENGTH;
    public static final int ORIENTATION_OFFSET;
    public static final byte[] EXIF_SEGMENT;
    public final byte orientation;
    public int position;
    
    static {
        EXIF_SEGMENT = new byte[] { (byte)255, (byte)225, 0, (byte)28, (byte)69, (byte)120, (byte)105, (byte)102, 0, 0, (byte)77, (byte)77, 0, 0, 0, 0, 0, (byte)8, 0, 1, 1, (byte)18, 0, 2, 0, 0, 0, 1, 0 };
        EXIF_HEADER_LENGTH = ExifOrientationStream.EXIF_SEGMENT.length;
        ORIENTATION_OFFSET = 2 + ExifOrientationStream.EXIF_HEADER_LENGTH;
    }
    
    public ExifOrientationStream(final InputStream inputStream, final int n) {
        super(inputStream);
        this.position = 0;
        // Only -1 to 8 is accepted.
        if (n < -1 || n > 8) {
            throw new IllegalArgumentException("Cannot add invalid orientation: " + n);
        }
        this.orientation = (byte)n;
    }
    
    public boolean markSupported() {
        return false;
    }
    
    public void mark(final int readLimit) {
        throw new UnsupportedOperationException();
    }
    
    public int read() throws IOException {
        int read;
        if (this.position < 2 || this.position > ExifOrientationStream.ORIENTATION_OFFSET) {
            read = super.read();
        }
        else if (this.position == ExifOrientationStream.ORIENTATION_OFFSET) {
            read = this.orientation;
        }
        else {
            read = (ExifOrientationStream.EXIF_SEGMENT[this.position - 2] & 0xFF);
        }
        if (read != -1) {
            ++this.position;
        }
        return read;
    }
    
    public void reset() throws IOException {
        throw new UnsupportedOperationException();
    }
    
    public long skip(final long n) throws IOException {
        final long skip = super.skip(n);
        if (skip > 0L) {
            this.position += (int)skip;
        }
        return skip;
    }
    
    public int read(final byte[] array, final int n, final int n2) throws IOException {
        int read;
        if (this.position > ExifOrientationStream.ORIENTATION_OFFSET) {
            read = super.read(array, n, n2);
        }
        else if (this.position == ExifOrientationStream.ORIENTATION_OFFSET) {
            array[n] = this.orientation;
            read = 1;
        }
        else if (this.position < 2) {
            // Reads only up to position 2, so the inserted bytes start exactly there whatever
            // length was asked for.
            read = super.read(array, n, 2 - this.position);
        }
        else {
            // Example: at position 10 with 100 requested, copies 21 bytes (segment indices 8 to
            // 28), which brings position to 31.
            read = Math.min(ExifOrientationStream.ORIENTATION_OFFSET - this.position, n2);
            System.arraycopy(ExifOrientationStream.EXIF_SEGMENT, this.position - 2, array, n, read);
        }
        if (read > 0) {
            this.position += read;
        }
        return read;
    }
}
