/*
 * Decodes an APNG frame-control (fcTL) chunk into public fields and derives a header describing
 * one animation frame. The fields stay zero until parseData runs, so the getters and
 * getFrameRegion give meaningful values only after it.
 */
package unnamed;

public class ApngFrameControlChunk extends PngChunk2
{
    public ApngFrameControlChunk(ChunkSource source) {
        super("fcTL", source);
    }
    @Override
    public void parseData(ChunkData data) {
        // The fixed offsets follow the fcTL layout: five 4-byte integers, two 2-byte delay parts,
        // then one byte each for dispose and blend. data.bytes must therefore hold at least 26
        // bytes.
        this.sequenceNumber = ByteUtil.readInt(data.bytes, 0);
        this.width = ByteUtil.readInt(data.bytes, 4);
        this.height = ByteUtil.readInt(data.bytes, 8);
        this.xOffset = ByteUtil.readInt(data.bytes, 12);
        this.yOffset = ByteUtil.readInt(data.bytes, 16);
        this.delayNum = ByteUtil.readShort(data.bytes, 20);
        this.delayDen = ByteUtil.readShort(data.bytes, 22);
        this.disposeOp = data.bytes[24];
        this.blendOp = data.bytes[25];
    }
    /**
     * Takes bit depth, color type, compression and interlace from the owning image's source and
     * substitutes the frame's own width and height; the x and y offsets are not carried over.
     */
    public ChunkSource getFrameRegion() {
        return new ChunkSource(this.width, this.height, this.source.bitDepth, this.source.colorType, this.source.compressionMethod, this.source.interlaceMethod);
    }
    public byte getBlendOp() {
        return this.blendOp;
    }
    public int getDelayDen() {
        return this.delayDen;
    }
    public int getDelayNum() {
        return this.delayNum;
    }
    public byte getDisposeOp() {
        return this.disposeOp;
    }
    public int getXOffset() {
        return this.xOffset;
    }
    public int getYOffset() {
        return this.yOffset;
    }
    public int sequenceNumber;
    public int width;
    public int height;
    public int xOffset;
    public int yOffset;
    public int delayNum;
    public int delayDen;
    public byte disposeOp;
    public byte blendOp;
}
