package unnamed;

public abstract class Chunk {

    public final ChunkSource reader;
    public final boolean isAncillary, isCritical, isReserved;

    /** -1 if not yet determined */
    public int index = -1;

    /** chunk type */
    public final String chunkId;

    /** chunk data */
    public ChunkData header;
    public boolean loaded = false;

    public Chunk(String chunkId, ChunkSource reader) {
        this.chunkId = chunkId;
        this.reader = reader;
        // The type flags are derived from the id once. The id is final, so they cannot go stale.
        isCritical = ByteUtil2.isCritical(chunkId);
        isAncillary = ByteUtil2.isAncillary(chunkId);
        isReserved = ByteUtil2.isReserved(chunkId);
    }

    public final void setIndex(int i) {
        index = i;
    }

    /**
     * -1 in both length and offset means no header has been set yet. toString prints these values
     * as they are.
     */
    public int getLength() {
        return header != null ? header.length : -1;
    }

    public long getOffset() {
        return header != null ? header.getOffset() : -1;
    }

    public ChunkData getHeaderData() {
        return header;
    }

    public void setHeader(ChunkData header) {
        this.header = header;
    }

    /**
     * Reads the content of the chunk from the given data.
     */
    public abstract void readFrom(ChunkData cdata);

    /**
     * Tells whether the chunk is valid. To be implemented by each subtype.
     */
    public abstract boolean isValid();

    @Override
    public String toString() {
        return "chunk id= " + chunkId + " (len=" + getLength() + " offset=" + getOffset() + ")";
    }

}
