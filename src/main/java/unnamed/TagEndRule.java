/*
 * Block parser for lines whose first non-space character is '>' and whose indent is below the
 * code-block indent; each parser holds one QuoteBlock node. The nested factory starts a new parser
 * on such a line, and tryContinue keeps it open on each following line that still starts with the
 * marker. Both set the content column just past the marker and one optional space or tab.
 */
package unnamed;

public class TagEndRule extends BlockParser {
    public final QuoteBlock rule;

    public TagEndRule() {
        this.rule = new QuoteBlock();
    }

    /**
     * An indent at or above EscapeUtil.CODE_BLOCK_INDENT means the '>' is not a marker. An index
     * at or past the line end gives false.
     */
    public static boolean isTagCloseAt(ParserState state, int index) {
        CharSequence line = state.getLine();
        return state.getIndent() < EscapeUtil.CODE_BLOCK_INDENT && index < line.length() && line.charAt(index) == '>';
    }

    @Override // unnamed.BlockParser
    public BlockStart tryContinue(ParserState state) {
        final int nextNonSpace = state.getNextNonSpaceIndex();
        if (!isTagCloseAt(state, nextNonSpace)) {
            return BlockStart.none();
        }
        // The content column is the current column plus the indent plus one for the '>'. For
        // example, column 0 and indent 2 give 3, or 4 when a space or tab follows.
        int i = (state.getColumn() + state.getIndent()) + 1;
        CharSequence line = state.getLine();
        // an optional space or tab after the marker belongs to the marker
        if (EscapeUtil.isSpaceOrTab(line, nextNonSpace + 1)) {
            i++;
        }
        return BlockStart.atColumn(i);
    }

    @Override // unnamed.BlockParser
    public boolean canContain(Block block) {
        // Any kind of block may be nested inside this one.
        return true;
    }

    @Override // unnamed.BlockParser
    public QuoteBlock getRule() {
        return this.rule;
    }

    public static class TagEndStart extends BlockParserFactory {
        @Override // unnamed.BlockParserFactory
        public Chain tryStart(ParserState state, TextSource source) {
            int nextNonSpace = state.getNextNonSpaceIndex();
            if (!TagEndRule.matchesAt(state, nextNonSpace)) {
                return Chain.empty();
            }
            // Uses the same column arithmetic as tryContinue, so a new parser and a continued one
            // place the content at the same column.
            int i = (state.getColumn() + state.getIndent()) + 1;
            CharSequence line = state.getLine();
            if (EscapeUtil.isSpaceOrTab(line, nextNonSpace + 1)) {
                i++;
            }
            return Chain.of(new TagEndRule()).limit(i);
        }
    }

    public static boolean matchesAt(ParserState state, int nextNonSpace) {
        return isTagCloseAt(state, nextNonSpace);
    }

    @Override // unnamed.BlockParser
    public boolean isInline() {
        return true;
    }
}
