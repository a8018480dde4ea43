/*
 * Finds a metadata block in a buffer that starts with a table directory. readTrackRange walks the
 * directory for one table tag, jumps to that table, scans its entry list for either of two entry
 * tags and returns the entry's absolute offset and size. parseFromBuffer positions a duplicate of
 * the buffer there and hands it to MetadataTable. All reads are big-endian through BoxSource.
 */
package unnamed;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class Mp4BoxReader {

    public static BoxRange readTrackRange(BoxSource reader) throws IOException {
        BoxRange range;
        // Skips the 4 bytes before the 16-bit table count.
        reader.skip(4);
        int count = reader.readUnsignedShort();
        // More than 100 tables is treated as unreadable and fails.
        if (count <= 100) {
            reader.skip(6);
            long trackOffset = -1;
            int i = 0;
            while (true) {
                range = null;
                if (i >= count) {
                    break;
                }
                // Each directory record is 16 bytes: tag, 4 skipped bytes, a 32-bit offset and 4
                // more skipped bytes.
                int type = reader.readInt();
                reader.skip(4);
                long offset = reader.readUnsignedInt();
                reader.skip(4);
                // tag "meta"
                if (1835365473 == type) {
                    trackOffset = offset;
                    break;
                }
                i++;
            }
            if (trackOffset != -1) {
                // Table offsets count from the buffer start, so the skip is the distance from the
                // current position; offset 300 read at position 60 skips 240.
                reader.skip((int) (trackOffset - reader.position()));
                // Skips 12 header bytes to reach the table's 32-bit entry count.
                reader.skip(12);
                long trackCount = reader.readUnsignedInt();
                int entryIndex = 0;
                while (entryIndex < trackCount) {
                    // Each entry is 12 bytes: tag, offset from the table start, and size.
                    int type2 = reader.readInt();
                    long offset2 = reader.readUnsignedInt();
                    long size = reader.readUnsignedInt();
                    // tags "Emji" and "emji"
                    if (1164798569 == type2 || 1701669481 == type2) {
                        // Adding the table offset turns the entry offset into a position in the
                        // whole buffer.
                        range = new BoxRange(trackOffset + offset2, size);
                        break;
                    }
                    entryIndex++;
                }
                if (range != null) {
                    return range;
                }
            }
            // A missing table and a missing entry both end in this same IOException.
            throw new IOException("Cannot read metadata.");
        }
        throw new IOException("Cannot read metadata.");
    }

    public static MetadataTable parseFromBuffer(ByteBuffer buffer) throws IOException {
        // The duplicate shares content but has its own position, so the caller's buffer position
        // is left where it was.
        ByteBuffer sub = buffer.duplicate();
        ((Buffer) sub).position((int) readTrackRange(new ByteBufferReader(sub)).getOffset());
        return MetadataTable.fromBuffer(sub);
    }

    public static long toUnsignedLong(int value) {
        // The mask removes sign extension, so -1 becomes 4294967295.
        return ((long) value) & 4294967295L;
    }

    public static int toUnsignedInt(short value) {
        // A short of -1 becomes 65535.
        return value & 65535;
    }

    public interface BoxSource {
        int readInt() throws IOException;

        void skip(int i) throws IOException;

        int readUnsignedShort() throws IOException;

        long readUnsignedInt() throws IOException;

        long position();
    }

    public static class BoxRange {
        public final long offset;
        public final long size;

        public BoxRange(long offset, long size) {
            this.offset = offset;
            this.size = size;
        }

        public long getOffset() {
            return this.offset;
        }
    }

    public static class ByteBufferReader implements BoxSource {
        public final ByteBuffer buffer;

        public ByteBufferReader(ByteBuffer buffer) {
            this.buffer = buffer;
            // This sets the byte order of the wrapped buffer itself, not of a copy.
            buffer.order(ByteOrder.BIG_ENDIAN);
        }

        @Override
        public int readInt() throws IOException {
            return this.buffer.getInt();
        }

        @Override
        public void skip(int bytes) throws IOException {
            ((Buffer) this.buffer).position(this.buffer.position() + bytes);
        }

        @Override
        public int readUnsignedShort() throws IOException {
            return Mp4BoxReader.toUnsignedInt(this.buffer.getShort());
        }

        @Override
        public long readUnsignedInt() throws IOException {
            return Mp4BoxReader.toUnsignedLong(this.buffer.getInt());
        }

        @Override
        public long position() {
            return (long) this.buffer.position();
        }
    }
}
