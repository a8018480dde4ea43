/*
 * Declares accepting and holding a Block, readiness, async start, stop, parsing, a listener and
 * text.
 */
package unnamed;

public interface PlayerController {
    boolean accept(Block block);

    boolean isReady();

    Block getBlock();

    void setListener(ResponseInfo responseInfo);

    boolean startAsync();

    void stop();

    ParseResult parse(ParserState state);

    void setText(CharSequence text);
}
