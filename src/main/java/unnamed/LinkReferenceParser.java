/*
 * Recognizes link reference definitions of the form [label]: destination "title" at the start of a
 * block, fed one line at a time through parse. Each line is appended to text, and a state machine
 * calls one parse step after another; every step consumes from a position and returns the next
 * one, or -1. A -1 switches the parser to PARAGRAPH for good, after which lines are only
 * collected. Labels and titles may span lines, with '\n' kept between the parts. A definition is
 * committed by finishDefinition once definitionReady is set, and text is emptied each time a
 * definition completes.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class LinkReferenceParser {
    /**
     * Lines joined with '\n' that have not yet been consumed by a completed definition.
     */
    public final StringBuilder text = new StringBuilder();
    public final List<TitledLink> definitions = new ArrayList<>();
    /**
     * Current step; it carries over between parse calls, which is how a definition continues on
     * the next line.
     */
    public State state = State.START_DEFINITION;
    /**
     * Normalized label of the definition being built; set only after the label is accepted.
     */
    public String label;
    public String destination;
    /**
     * Null until an opening quote or parenthesis is seen, so a definition without a title stores a
     * null title.
     */
    public StringBuilder titleBuilder;
    /**
     * Closing character the title must end with: the same quote, or ')' after '('.
     */
    public char quoteChar;
    public StringBuilder labelBuilder;
    /**
     * Set once the definition is complete enough to stand without more input: either the
     * destination ended its line or a title closed at the line end.
     */
    public boolean definitionReady = false;

    public List<TitledLink> getDefinitions() {
        // Commits a pending definition first, so one whose destination ended the last line is not
        // lost; repeated calls add nothing because finishDefinition clears the flag.
        finishDefinition();
        return definitions;
    }

    public CharSequence getText() {
        return text;
    }

    public final int parseLabelStart(CharSequence cs, int start) {
        int index = EscapeUtil.skipWhitespace(cs, start, cs.length());

        // Leading whitespace is allowed, but the first other character must be '['; otherwise the
        // block is not a definition.
        if (index >= cs.length() || cs.charAt(index) != '[') {
            return -1;
        }

        state = State.LABEL;
        labelBuilder = new StringBuilder();
        index++;

        // When '[' is the last character, the label continues on the next line, and the line break
        // becomes part of the label text.
        if (index >= cs.length()) {
            labelBuilder.append('\n');
        }

        return index;
    }

    public final int parseLabelEnd(CharSequence cs, int start) {
        // The label text is taken from start up to wherever parseLinkLabel stops. The label is
        // accepted only when it stops at a ']' directly followed by ':'.
        int labelEnd = LinkScanner.parseLinkLabel(cs, start);

        if (labelEnd == -1) {
            return -1;
        }

        labelBuilder.append(cs, start, labelEnd);

        // Reaching the end of the line means the label is still open; the text and a '\n' are
        // kept, and the next line resumes in LABEL.
        if (labelEnd >= cs.length()) {
            labelBuilder.append('\n');
            return labelEnd;
        }

        char c = cs.charAt(labelEnd);

        if (c == ']') {
            labelEnd++;
            if (labelEnd < cs.length() && cs.charAt(labelEnd) == ':') {
                // Labels longer than 999 characters, and labels that normalize to empty, reject
                // the whole definition.
                if (labelBuilder.length() > 999) {
                    return -1;
                }

                String label = labelBuilder.toString();
                label = LinkUtil.normalizeLabelContent(label);

                if (label.isEmpty()) {
                    return -1;
                }

                this.label = label;
                state = State.DESTINATION;
                labelEnd++;
                // Returns the first non-whitespace position after the colon, so "[a]:   /x"
                // continues at "/x".
                return EscapeUtil.skipWhitespace(cs, labelEnd, cs.length());

            }
        }
        return -1;
    }


    public final void finishDefinition() {
        if (!definitionReady) {
            return;
        }

        // Destination and title are unescaped only here, when committed. The per-definition fields
        // are then cleared for the next definition.
        String destination = LinkUtil.unescapeString(this.destination);
        String title = null;
        if (titleBuilder != null) {
            title = LinkUtil.unescapeString(this.titleBuilder.toString());
        }
        definitions.add(new TitledLink(label, destination, title));
        labelBuilder = null;
        definitionReady = false;
        label = null;
        destination = null;
        titleBuilder = null;
    }

    public final int parseDestination(CharSequence cs, int start) {
        start = EscapeUtil.skipWhitespace(cs, start, cs.length());

        int destinationEnd = LinkScanner.parseLinkDestination(cs, start);

        if (destinationEnd == -1) {
            return -1;
        }

        // An angle-bracketed destination loses its brackets. For "<a b>" at start 0,
        // destinationEnd is 5 and the stored text is cs[1..4], "a b".
        this.destination = cs.charAt(start) == '<' ? cs.subSequence(start + 1, destinationEnd - 1).toString() : cs.subSequence(start, destinationEnd).toString();
        int titleStart = EscapeUtil.skipWhitespace(cs, destinationEnd, cs.length());

        // A destination that ends its line already makes a complete definition, so text is emptied
        // now. State still moves to START_TITLE because the next line may supply a title.
        if (titleStart >= cs.length()) {
            // Did not reach the title, so we know this will be a definition
            definitionReady = true;
            text.setLength(0);
        } else if (titleStart == destinationEnd) {
            return -1;
        }
        state = State.START_TITLE;
        return titleStart;
    }

    public final int parseTitleStart(CharSequence cs, int start) {
        int titleStart = EscapeUtil.skipWhitespace(cs, start, cs.length());

        // Only whitespace remains; the next line is read as a possible new definition.
        if (titleStart >= cs.length()) {
            // Ready to start a new definition
            state = State.START_DEFINITION;
            return titleStart;
        }

        quoteChar = 0;
        char c = cs.charAt(titleStart);

        if (c == '"' || c == '\'') {
            quoteChar = c;
        } else if (c == '(') {
            quoteChar = ')';
        }

        if (quoteChar != 0) {
            state = State.TITLE;
            titleBuilder = new StringBuilder();
            titleStart++;

            // An opening quote at the very end of the line starts a multi-line title.
            if (titleStart == cs.length()) {
                titleBuilder.append('\n');
            }
        } else {
            // We can't parse a title, so we know the previous line finished the definition
            finishDefinition();
            state = State.START_DEFINITION;
        }

        return titleStart;
    }

    public final int parseTitle(CharSequence cs, int start) {
        // The title text runs from start up to where findClosingChar stops. If it stops at the
        // line end, the title continues on the next line.
        int titleEnd = LinkScanner.findClosingChar(cs, start, quoteChar);

        if (titleEnd == -1) {
            return -1;
        }
        titleBuilder.append(cs.subSequence(start, titleEnd));

        if (titleEnd >= cs.length()) {
            titleBuilder.append('\n');
            return titleEnd;
        }

        // Skips the closing character; only whitespace may follow it on the line.
        int lineEnd = EscapeUtil.skipWhitespace(cs, titleEnd + 1, cs.length());

        if (lineEnd == cs.length()) {
            // The title closed at the line end, so the definition is committed at once, and the
            // parser waits for a new one.
            definitionReady = true;
            finishDefinition();
            text.setLength(0);
            state = State.START_DEFINITION;
            return lineEnd;
        } else {
            // title is not the end of the line
            return -1;
        }
    }

    public void parse(CharSequence line) {
        // A separator goes in only between lines, so text never starts with '\n'.
        if (text.length() != 0) {
            text.append('\n');
        }
        text.append(line);
        int index = 0;
        // An empty line runs no step and leaves the state as it was.
        while (index < line.length()) {
            switch (state) {
                case START_DEFINITION:
                    index = parseLabelStart(line, index);
                    break;
                case LABEL:
                    index = parseLabelEnd(line, index);
                    break;
                case DESTINATION:
                    index = parseDestination(line, index);
                    break;
                case START_TITLE:
                    index = parseTitleStart(line, index);
                    break;
                case TITLE:
                    index = parseTitle(line, index);
                    break;
                case PARAGRAPH:
                    // We're in a paragraph now. Link definitions can only appear at the start.
                    return;
            }
            if (index == -1) {
                // Any failed step turns the rest of the block into paragraph text; nothing in this
                // class leaves PARAGRAPH again.
                state = State.PARAGRAPH;
                return;
            }
        }
    }

    public enum State {
        START_DEFINITION,
        LABEL,
        DESTINATION,
        START_TITLE,
        TITLE,
        PARAGRAPH,
    }
}
