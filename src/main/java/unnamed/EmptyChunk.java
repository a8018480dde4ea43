package unnamed;

/**
 * The content of this chunk is never parsed. readFrom leaves all state unchanged.
 */
public class EmptyChunk extends PngChunk2 {

    public EmptyChunk(String id, ChunkSource r) {
        super(id, r);
    }

    /**
     * Do nothing
     */
    @Override
    public void readFrom(ChunkData cdata) {
        //empty on purpose
    }
}
