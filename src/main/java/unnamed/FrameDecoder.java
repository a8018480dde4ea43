package unnamed;

/**
 * Holds the frame layout values and the uncompressed pixel data
 * used while decoding.
 */
public class FrameDecoder {

    public final ChunkSource header;
    public final FrameInfo info;
    public final boolean hasFrames;

    public int bitsPerPixel;
    public int frames;
    public int height;
    public int width;
    public int y;
    public int x;
    public int blockWidth;
    public int blockHeight;
    public int blocks;
    public int blockStep;
    public int rowBytes;
    public byte[] pixelBuffer;
    public int pixelBufferLength;

    /**
     * Creates a new frame decoder
     *
     * @param header The file header
     * @param info   The current frame info, if there is one
     */
    public FrameDecoder(ChunkSource header, FrameInfo info) {
        this.header = header;
        this.info = info;
        this.hasFrames = info != null;
    }

    /**
     * Configures the decoder.
     *
     * @param bitsPerPixel Bits per pixel
     */
    public void configure(int bitsPerPixel) {
        this.bitsPerPixel = bitsPerPixel;
        if (hasFrames) {
            FrameInfo info = this.info;
            this.frames = info.frameCount();
            this.height = info.height;
            this.width = info.width;
            this.y = info.offsetY;
            this.x = info.offsetX;
            this.blockWidth = info.blockWidth();
            this.blockHeight = info.blockHeight();
            this.blocks = info.blockCount();
            this.blockStep = info.sampleCount();
            // Rounds bits up to whole bytes, e.g. 12 bits and 5 samples give 60 bits, so (60+7)/8
            // = 8 bytes. This uses the header's bits per pixel, not the configure argument.
            rowBytes = (header.bitsPerPixel * blockStep + 7) / 8;
        } else {
            frames = 1;
            width = height = 1;
            y = x = 0;
            blockWidth = blockHeight = bitsPerPixel;
            blocks = header.blocks;
            blockStep = header.samples;
            rowBytes = header.rowBytes;
        }
    }

    /**
     * Set the uncompressed pixel data in this decoder for reading.
     *
     * @param buf The byte array
     * @param len The length of the data to read (may be shorter
     *            than the array)
     */
    public void setPixelData(byte[] buf, int len) {
        // The array is kept by reference, and only its first len bytes count as data.
        this.pixelBuffer = buf;
        this.pixelBufferLength = len;
    }
}
