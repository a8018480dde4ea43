/*
 * Parses Markdown-style list blocks. The factory checks each line for a bullet marker (-, + or *)
 * or an ordered marker (digits followed by '.' or ')'), and works out the column where the item's
 * content starts. It then either continues the list already open, when the marker has the same
 * kind, or opens a new ListBlockParser whose list starts out tight. While the list is open,
 * tryContinue counts blank lines and the lines after them, and canContain uses that count to mark
 * the list loose.
 */
package unnamed;

public class ListBlockParser extends BaseBlockParser {
    public final ListBlock listBlock;
    /**
     * Set by a blank line; while it is set, linesAfterBlank counts the non-blank lines that
     * follow.
     */
    public boolean sawBlankLine;
    public int linesAfterBlank;

    public static class ItemStart {
        public final ListBlock block;
        /**
         * Column at which the item's content begins, used to advance the parser state.
         */
        public final int contentIndent;

        public ItemStart(ListBlock block, int contentIndent) {
            this.block = block;
            this.contentIndent = contentIndent;
        }
    }

    public static class MarkerMatch {
        public final ListBlock block;
        /**
         * Position in the line just past the marker.
         */
        public final int index;

        public MarkerMatch(ListBlock block, int index) {
            this.block = block;
            this.index = index;
        }
    }

    public static class Factory extends BlockParserFactory {
        @Override
        public Chain tryStart(ParserState state, TextSource textSource) {
            BlockParser parser = textSource.getSource();
            // A line indented to CODE_INDENT or more is treated as code, not as a list item.
            if (state.getIndent() >= EscapeUtil.CODE_INDENT) {
                return Chain.empty();
            }
            int index = state.getNextNonSpaceIndex();
            int column = state.getColumn() + state.getIndent();
            // A non-null text from the source means a paragraph is open, which limits the markers
            // that may interrupt it.
            boolean inParagraph = textSource.getText() != null;
            ItemStart itemStart = ListBlockParser.tryStart(state.getLine(), index, column, inParagraph);
            if (itemStart == null) {
                return Chain.empty();
            }
            int newColumn = itemStart.contentIndent;
            ColumnAdvance columnAdvance = new ColumnAdvance(newColumn - state.getColumn());
            // A marker of the same kind inside the current list only advances the column. A
            // different marker or delimiter falls through and opens a new list.
            if ((parser instanceof ListBlockParser) && ListBlockParser.isSameList((ListBlock) parser.getBlock(), itemStart.block)) {
                return Chain.of(columnAdvance).limit(newColumn);
            }
            ListBlockParser listBlockParser = new ListBlockParser(itemStart.block);
            itemStart.block.setTight(true);
            return Chain.of(listBlockParser, columnAdvance).limit(newColumn);
        }
    }

    public ListBlockParser(ListBlock block) {
        this.linesAfterBlank = 0;
        this.listBlock = block;
    }

    public static ItemStart tryStart(CharSequence line, int nextNonSpace, int indent, boolean inParagraph) {
        return tryStartItem(line, nextNonSpace, indent, inParagraph);
    }

    @Override
    public boolean isContainer() {
        return true;
    }

    @Override
    public boolean canContain(Block block) {
        if (!(block instanceof ListItem)) {
            return false;
        }
        // The list turns loose only when a blank line is followed by exactly one more line before
        // the next item is added. The flag is then cleared so this check does not repeat.
        if (this.sawBlankLine && this.linesAfterBlank == 1) {
            this.listBlock.setTight(false);
            this.sawBlankLine = false;
        }
        return true;
    }

    @Override
    public Block getBlock() {
        return this.listBlock;
    }

    @Override
    public BlockStart tryContinue(ParserState state) {
        if (state.isBlank()) {
            this.sawBlankLine = true;
            this.linesAfterBlank = 0;
        } else if (this.sawBlankLine) {
            this.linesAfterBlank += 1;
        }
        // A list never ends here; each line, blank or not, continues it at the current index.
        return BlockStart.of(state.getIndex());
    }

    public static ItemStart tryStartItem(CharSequence line, int nextNonSpace, int indent, boolean inParagraph) {
        MarkerMatch markerMatch = parseMarker(line, nextNonSpace);
        if (markerMatch == null) {
            return null;
        }
        // column right after the marker
        int markerColumn = indent + (markerMatch.index - nextNonSpace);
        int indent1 = markerColumn;
        boolean blank = true;
        for (int index = markerMatch.index; index < line.length(); index++) {
            char c = line.charAt(index);
            if (c == '\t') {
                // Tabs advance to the next tab stop, so a tab counts as the spaces needed to reach
                // it.
                indent1 += EscapeUtil.spacesToNextTab(indent1);
            } else if (c == ' ') {
                indent1++;
            } else {
                blank = false;
                break;
            }
        }
        if (inParagraph) {
            // Inside a paragraph, an ordered list may start only at 1, and an empty item cannot
            // start at all.
            if ((markerMatch.block instanceof OrderedList) && ((OrderedList) markerMatch.block).getStart() != 1) {
                return null;
            }
            if (blank) {
                return null;
            }
        }
        // an empty item or one indented as code starts one column after the marker
        int newIndex;
        // For "-" alone at column 0, the marker ends at column 1, the loop never runs and content
        // starts at column 2. For "- foo" the one-space gap gives content at column 2 as long as
        // that gap is within CODE_INDENT.
        if (blank || (indent1 - markerColumn) > EscapeUtil.CODE_INDENT) {
            newIndex = markerColumn + 1;
        } else {
            newIndex = indent1;
        }
        return new ItemStart(markerMatch.block, newIndex);
    }

    public static MarkerMatch parseMarker(CharSequence line, int index) {
        // index must point at a character in the line; callers pass the first non-space position.
        char c = line.charAt(index);
        if (c == '-' || c == '+' || c == '*') {
            // A bullet counts only when followed by a space, a tab or the end of the line, so
            // "-foo" is not a list item.
            if (isSpaceOrEnd(line, index + 1)) {
                BulletList bulletList = new BulletList();
                bulletList.setMarker(c);
                return new MarkerMatch(bulletList, index + 1);
            }
            return null;
        }
        return parseOrderedMarker(line, index);
    }

    public static MarkerMatch parseOrderedMarker(CharSequence line, int index) {
        int digits = 0;
        int length = line.length();
        for (int i = index; i < length; i++) {
            switch (line.charAt(i)) {
                case '.':
                case ')':
                    // For "12) x", this is reached at i = 2 with two digits, giving start 12,
                    // delimiter ')' and content index 3. A delimiter with no digits before it, or
                    // not followed by whitespace, rejects the line.
                    if (digits >= 1 && isSpaceOrEnd(line, i + 1)) {
                        int number = Integer.parseInt(line.subSequence(index, i).toString());
                        OrderedList orderedList = new OrderedList();
                        orderedList.setStart(number);
                        orderedList.setDelimiter(line.charAt(i));
                        return new MarkerMatch(orderedList, i + 1);
                    }
                    return null;
                case '0':
                case '1':
                case '2':
                case '3':
                case '4':
                case '5':
                case '6':
                case '7':
                case '8':
                case '9':
                    digits++;
                    // Allowing at most nine digits keeps the number below 1,000,000,000, so
                    // parseInt cannot overflow an int.
                    if (digits <= 9) {
                        break;
                    }
                    return null;
                default:
                    return null;
            }
        }
        // A line that is all digits with no delimiter is not a marker.
        return null;
    }

    public static boolean isSpaceOrEnd(CharSequence line, int index) {
        if (index < line.length()) {
            char c = line.charAt(index);
            return c == ' ' || c == '\t';
        }
        // A position past the end of the line counts as the end, so a bare marker is accepted.
        return true;
    }

    public static boolean isSameList(ListBlock block1, ListBlock block2) {
        return sameListKind(block1, block2);
    }

    public static boolean sameListKind(ListBlock block1, ListBlock block2) {
        // Bullet lists match only on the same marker character and ordered lists only on the same
        // delimiter, so "- a" followed by "* b" starts a new list. Mixed kinds never match.
        if ((block1 instanceof BulletList) && (block2 instanceof BulletList)) {
            return equalObjects(((BulletList) block1).getMarker(), ((BulletList) block2).getMarker());
        }
        if ((block1 instanceof OrderedList) && (block2 instanceof OrderedList)) {
            return equalObjects(((OrderedList) block1).getDelimiter(), ((OrderedList) block2).getDelimiter());
        }
        return false;
    }

    public static boolean equalObjects(Object object1, Object object2) {
        if (object1 == null) {
            return object2 == null;
        }
        return object1.equals(object2);
    }
}
