package unnamed;

/**
 * A block parser that accepts every block, starts at the state's
 * current index and ignores line text.
 */
public class TextSpanParser extends BlockParser {

    /**
     * One buffer per parser; every getBuffer call returns this same instance.
     */
    public final SpanBuffer resultBuffer = new SpanBuffer();

    @Override
    public BlockStart startBlock(ParserState state) {
        return BlockStart.of(state.getIndex());
    }

    @Override
    public void parseText(CharSequence text) {
        // line text is not used
    }

    @Override
    public SpanBuffer getBuffer() {
        return resultBuffer;
    }

    @Override
    public boolean acceptsBlock(Block block) {
        return true;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

}
