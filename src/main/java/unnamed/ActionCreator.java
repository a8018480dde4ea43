/*
 * Declares a factory that turns a ParserState and a TextSource into a Chain.
 */
package unnamed;

public interface ActionCreator {
    Chain create(ParserState chain, TextSource source);
}
