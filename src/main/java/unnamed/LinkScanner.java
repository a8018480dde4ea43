package unnamed;

/**
 * Scanners return an end index (exclusive) or a closing index, and -1 when there is no match.
 */
public class LinkScanner {

    /**
     * Attempts to parse the link destination
     * starting at the given index, and returns the end index if successful, and -1 if not parseable as a link destination.
     */
    public static int parseLinkDestination(CharSequence s, int start) {
        if (start >= s.length()) {
            return -1;
        }
        // Bracketed form ends at the first unescaped '>'. A newline, an unescaped '<' or the end
        // of input gives -1. For example, "<a>" from 0 returns 3.
        if (s.charAt(start) == '<') {
            for (int i = start + 1; i < s.length(); i++) {
                char c = s.charAt(i);
                if (c == '\n' || c == '<') {
                    return -1;
                }
                if (c == '>') {
                    return i + 1;
                }
                // Skips the escaped character, so "\>" does not close the destination.
                if (c == '\\') {
                    if (EscapeUtil.isEscapable(s, i + 1)) {
                        i++;
                    }
                }
            }
        } else {
            // Raw destination
            return parseRawDestination(s, start);
        }
        return -1;
    }

    /**
     * Attempts to parse a space-free unbounded link
     * destination starting at the given index, and returns the end index if successful (exclusive), and -1 if
     * not a raw destination.
     */
    public static int parseRawDestination(CharSequence s, int start) {
        // nesting counts unmatched '('. An unmatched ')' ends the destination without being
        // consumed. For example, "a(b))" from 0 returns 4.
        int nesting = 0;
        int i;
        for (i = start; i < s.length(); i++) {
            char c = s.charAt(i);
            // A space, NUL or control character ends the destination, and gives -1 if nothing was
            // consumed.
            if (c == 0 || c == ' ') {
                return i == start ? -1 : i;
            }
            if (c == '\\') {
                if (EscapeUtil.isEscapable(s, i + 1)) {
                    i++;
                }
            } else if (c == '(') {
                nesting++;
                // Limit to 32 nested parens
                if (nesting > 32) {
                    return -1;
                }
            } else if (c == ')') {
                if (nesting == 0) {
                    break;
                }
                nesting--;
            } else if (Character.isISOControl(c)) {
                return i == start ? -1 : i;
            }
        }
        // Reaching the end of input returns s.length(). An empty remainder returns start, not -1.
        return i;
    }

    /**
     * Scans a link label from the given index and returns the index of the closing <code>]</code>,
     * -1 on an unescaped <code>[</code>, or the length of the sequence if no closing bracket follows.
     */
    public static int parseLinkLabel(CharSequence s, int start) {
        for (int i = start; i < s.length(); i++) {
            switch (s.charAt(i)) {
                case '\\': {
                    if (EscapeUtil.isEscapable(s, i + 1)) {
                        i++;
                    }
                    break;
                }
                case ']': {
                    return i;
                }
                case '[':
                    // Not allowed inside unless escaped
                    return -1;
                default:
                    // Ignore.
            }
        }
        return s.length();
    }

    /**
     * Parses a link title in quotes or parentheses and returns the index after its closing character,
     * or -1 if there is none.
     */
    public static int parseLinkTitle(CharSequence s, int start) {
        if (start >= s.length()) {
            return -1;
        }
        char startChar = s.charAt(start);
        char endChar;
        if (startChar == '(') {
            endChar = ')';
        } else if (startChar == '"') {
            endChar = '"';
        } else if (startChar == '\'') {
            endChar = '\'';
        } else {
            // Invalid
            return -1;
        }
        int endTitle = findClosingChar(s, start + 1, endChar);
        // findClosingChar returns s.length() when nothing closes, so this check rejects unclosed
        // titles.
        if (endTitle != -1 && endTitle < s.length() && s.charAt(endTitle) == endChar) {
            return endTitle + 1;
        }
        return -1;
    }

    public static int findClosingChar(CharSequence s, int i, char endChar) {
        for (; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\\') {
                if (EscapeUtil.isEscapable(s, i + 1)) {
                    i++;
                }
            } else if (c == endChar) {
                return i;
            } else if (endChar == ')' && c == '(') {
                // Not allowed inside unless escaped
                return -1;
            }
        }
        return s.length();
    }
}
