/*
 * Supplies the APNG drawable base with frames, building each ApngFrame from the given reader and
 * frame info.
 */
package unnamed;

public class ItemFactory extends ApngDrawableBase<ApngFrame>
{
    public ItemFactory(final ReaderProvider reader) {
        super(reader);
    }
    
    @Override
    public ApngFrame createFrame(final ReaderProvider readerProvider, final FrameDecoder.FrameInfo frameInfo) {
        return new ApngFrame(readerProvider, frameInfo);
    }
}
