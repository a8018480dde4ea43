/*
 * Holds one APNG frame-control chunk: read fills the sequence number, frame size, offsets and
 * delay fraction from big-endian fields in that order, then the dispose and blend bytes.
 */
package unnamed;

import java.io.IOException;

public class FrameControlChunk extends PngChunk {

    public static final int CHUNK_TYPE = toFourCC("fcTL");

    public int sequenceNumber;
    public int width;
    public int height;
    public int xOffset;
    public int yOffset;
    /**
     * In APNG the frame delay is delayNum/delayDen seconds, so 1 over 10 is 100 ms.
     */
    public short delayNum;
    public short delayDen;
    public byte disposeOp;
    public byte blendOp;

    @Override
    public void read(LittleEndianReader reader) throws IOException {
        sequenceNumber = reader.readBigEndianInt();
        width = reader.readBigEndianInt();
        height = reader.readBigEndianInt();
        xOffset = reader.readBigEndianInt();
        yOffset = reader.readBigEndianInt();
        delayNum = reader.readBigEndianShort();
        delayDen = reader.readBigEndianShort();
        disposeOp = reader.peek();
        blendOp = reader.peek();
    }

}
