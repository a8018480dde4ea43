/*
 * Wraps text with Unicode direction marks and embedding characters so it displays correctly inside
 * a left-to-right or right-to-left context. A formatter holds the context direction, a flags word
 * whose bit with value 2 enables stereo reset, and a heuristic; the Builder takes the context from
 * the default locale and returns one of two shared instances when nothing differs from the
 * defaults. wrapWithDirection asks the heuristic for the text's overall direction, then uses
 * DirectionalityEstimator, which walks characters forward or backward while tracking embedding
 * levels, to see how the text starts and ends. Those results decide the leading and trailing LRM
 * or RLM marks and whether the text is embedded.
 */
package unnamed;

import android.text.SpannableStringBuilder;
import android.view.View;

import java.util.Locale;

public final class TextDirectionFormatter {

    public static final TextDirectionHeuristic DEFAULT_TEXT_DIRECTION_HEURISTIC =
            TextDirectionHeuristics.FIRST_STRONG_LTR;

    /**
     * The left-to-right mark (U+200E) and right-to-left mark (U+200F), used as the leading and
     * trailing marks.
     */
    public static final String LRM_STRING = Character.toString((char) 0x200E);
    public static final String RLM_STRING = Character.toString((char) 0x200F);

    /**
     * Shared instances for the default flags and heuristic; Builder.build returns one of these
     * instead of allocating.
     */
    public static final TextDirectionFormatter LTR =
            new TextDirectionFormatter(false, 2, DEFAULT_TEXT_DIRECTION_HEURISTIC);
    public static final TextDirectionFormatter RTL =
            new TextDirectionFormatter(true, 2, DEFAULT_TEXT_DIRECTION_HEURISTIC);

    public final TextDirectionHeuristic textDirectionHeuristic;
    public final boolean isRtlContext;
    /**
     * Only the bit with value 2 is read, by getStereoReset.
     */
    public final int flags;

    public TextDirectionFormatter(boolean isContextRtl, int flags,
            TextDirectionHeuristic heuristic) {
        isRtlContext = isContextRtl;
        this.flags = flags;
        textDirectionHeuristic = heuristic;
    }

    /**
     * Both static helpers treat the text as plain, not HTML, and build a fresh estimator per call
     * because it keeps a cursor.
     */
    public static int getEntryDirection(CharSequence str) {
        return new DirectionalityEstimator(str, false).getEntryDirection();
    }

    public static int getExitDirection(CharSequence str) {
        return new DirectionalityEstimator(str, false).getExitDirection();
    }

    /**
     * Estimates text direction; results are -1 for LTR, 1 for RTL and 0 for unknown.
     */
    public static class DirectionalityEstimator {

        /** Size of the cache for directionality of characters with codepoint < DIR_TYPE_CACHE_SIZE */
        private static final int DIR_TYPE_CACHE_SIZE = 1792;

        /** Cache of dir types of characters with codepoint < DIR_TYPE_CACHE_SIZE, for fast lookup */
        public static final byte[] DIR_TYPE_CACHE;

        static {
            // Fills the cache once, when the class loads, for every code point below 1792, so
            // later lookups for those characters avoid Character.getDirectionality.
            DIR_TYPE_CACHE = new byte[DIR_TYPE_CACHE_SIZE];
            for (int i = 0; i < DIR_TYPE_CACHE_SIZE; i++) {
                DIR_TYPE_CACHE[i] = Character.getDirectionality(i);
            }
        }

        public final CharSequence text;
        public final boolean isHtml;
        public final int length;
        /**
         * Cursor shared by every scanning method: forward scans read at index and advance it, and
         * backward scans read at index - 1 and retreat. lastChar holds the last character read.
         */
        public int index;
        public char lastChar;

        public DirectionalityEstimator(CharSequence text, boolean isHtml) {
            this.text = text;
            this.isHtml = isHtml;
            this.length = text.length();
        }

        /**
         * Returns the directionality of a character, looked up in the cache for low code points.
         */
        public static byte getCachedDirectionality(char c) {
            // Low surrogates and code points at or above 1792 bypass the cache.
            return c < DIR_TYPE_CACHE_SIZE ? DIR_TYPE_CACHE[c] : Character.getDirectionality(c);
        }

        public byte previousDirectionality() {
            // Requires index > 0. When a low surrogate is read, the whole supplementary code point
            // is stepped over and classified, so pairs are never split.
            lastChar = text.charAt(index - 1);

            if (Character.isLowSurrogate(lastChar)) {
                int codePoint = Character.codePointBefore(text, index);
                index -= Character.charCount(codePoint);
                return Character.getDirectionality(codePoint);
            } else {
                index--;
                byte dir = getCachedDirectionality(lastChar);
                // HTML special
                if (isHtml) {
                    // In HTML mode a closing '>' or ';' makes the whole tag or entity count as one
                    // unit, usually whitespace, so markup does not affect the estimate.
                    if (lastChar == '>') {  // meaning we reached the previous end of a tag.
                        dir = skipTagBackward();
                    } else if (lastChar == ';') { // meaning we reached the previous end of an
                        // entity.
                        dir = skipEntityBackward();
                    }
                }
                return dir;
            }
        }

        public byte nextDirectionality() {
            // Requires index < length. A high surrogate makes the cursor advance past the full
            // code point.
            lastChar = text.charAt(index);

            if (Character.isHighSurrogate(lastChar)) {
                int codePoint = Character.codePointAt(text, index);
                index += Character.charCount(codePoint);
                return Character.getDirectionality(codePoint);
            } else {
                index++;
                byte dir = getCachedDirectionality(lastChar);
                // HTML special
                if (isHtml) {
                    if (lastChar == '<') {  // meaning we reached the next beginning of a tag
                        dir = skipTagForward();
                    } else if (lastChar == '&') { // meaning we reached the next beginning of an
                        // entity
                        dir = skipEntityForward();
                    }
                }
                return dir;
            }
        }

        /**
         * Scans forward until the first strong character is found. If that character sits outside
         * any embedding, its direction is returned at once. Otherwise its embedding depth is
         * recorded, and the direction comes from the embedding that opened it. For example, RLE
         * then "a": RLE raises the level to 1 with direction 1, "a" records level 1, and the
         * method returns 1.
         */
        public int getEntryDirection() {
            index = 0;
            int embeddingLevel = 0;
            int embeddingLevelDir = 0;
            int firstNonEmptyEmbeddingLevel = 0;

            // Stops at the first character, strong or weak, that is not a formatting or
            // boundary-neutral character, because firstNonEmptyEmbeddingLevel is then set.
            while (index < length && firstNonEmptyEmbeddingLevel == 0) {
                byte dirType = nextDirectionality();
                switch (dirType) {
                    case Character.DIRECTIONALITY_LEFT_TO_RIGHT:
                        // A strong character at level 0 decides the result immediately.
                        if (embeddingLevel == 0) return -1;
                        firstNonEmptyEmbeddingLevel = embeddingLevel;
                        break;
                    case Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC:
                    case Character.DIRECTIONALITY_RIGHT_TO_LEFT:
                        if (embeddingLevel == 0) return 1;
                        firstNonEmptyEmbeddingLevel = embeddingLevel;
                        break;
                    case Character.DIRECTIONALITY_LEFT_TO_RIGHT_EMBEDDING:
                    case Character.DIRECTIONALITY_LEFT_TO_RIGHT_OVERRIDE:
                        embeddingLevel++;
                        embeddingLevelDir = -1;
                        break;
                    case Character.DIRECTIONALITY_RIGHT_TO_LEFT_EMBEDDING:
                    case Character.DIRECTIONALITY_RIGHT_TO_LEFT_OVERRIDE:
                        embeddingLevel++;
                        embeddingLevelDir = 1;
                        break;
                    // A pop clears embeddingLevelDir, so the direction can no longer be read off
                    // the most recent opener and must be found by the backward walk.
                    case Character.DIRECTIONALITY_POP_DIRECTIONAL_FORMAT:
                        embeddingLevel--;
                        embeddingLevelDir = 0;
                        break;
                    case Character.DIRECTIONALITY_BOUNDARY_NEUTRAL:
                        break;
                    // Any other type, such as a digit or whitespace, marks the current level as
                    // the first one with content without returning.
                    default:
                        firstNonEmptyEmbeddingLevel = embeddingLevel;
                        break;
                }
            }

            // Zero here means no content character was found, or the first one was at level 0 and
            // was not strong, so the direction is unknown.
            if (firstNonEmptyEmbeddingLevel == 0) return 0;
            // The most recent embedding start still applies, so its direction is the answer.
            if (embeddingLevelDir != 0) return embeddingLevelDir;

            // Walks back toward the start, undoing pushes and pops, until it reaches the embedding
            // character that opened the recorded level.
            while (index > 0) {
                switch (previousDirectionality()) {
                    case Character.DIRECTIONALITY_LEFT_TO_RIGHT_EMBEDDING:
                    case Character.DIRECTIONALITY_LEFT_TO_RIGHT_OVERRIDE:
                        if (firstNonEmptyEmbeddingLevel == embeddingLevel) return -1;
                        --embeddingLevel;
                        break;
                    case Character.DIRECTIONALITY_RIGHT_TO_LEFT_EMBEDDING:
                    case Character.DIRECTIONALITY_RIGHT_TO_LEFT_OVERRIDE:
                        if (firstNonEmptyEmbeddingLevel == embeddingLevel) return 1;
                        --embeddingLevel;
                        break;
                    case Character.DIRECTIONALITY_POP_DIRECTIONAL_FORMAT:
                        ++embeddingLevel;
                        break;
                }
            }

            return 0;
        }

        /**
         * Mirror of getEntryDirection that scans backward from the end. A strong character at
         * level 0 returns its direction. Otherwise, the opener of the level holding the last
         * content decides the result. For example, "abc" RLE, an RTL letter, PDF: the PDF raises
         * the level to 1, the RTL letter records level 1, RLE matches level 1, and the method
         * returns 1.
         */
        public int getExitDirection() {
            index = length;
            int embeddingLevel = 0;
            int lastNonEmptyEmbeddingLevel = 0;

            while (index > 0) {
                switch (previousDirectionality()) {
                    case Character.DIRECTIONALITY_LEFT_TO_RIGHT:
                        if (embeddingLevel == 0) return -1;
                        if (lastNonEmptyEmbeddingLevel == 0) lastNonEmptyEmbeddingLevel = embeddingLevel;
                        break;
                    case Character.DIRECTIONALITY_RIGHT_TO_LEFT:
                    case Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC:
                        if (embeddingLevel == 0) return 1;
                        if (lastNonEmptyEmbeddingLevel == 0) lastNonEmptyEmbeddingLevel = embeddingLevel;
                        break;
                    case Character.DIRECTIONALITY_LEFT_TO_RIGHT_EMBEDDING:
                    case Character.DIRECTIONALITY_LEFT_TO_RIGHT_OVERRIDE:
                        if (lastNonEmptyEmbeddingLevel == embeddingLevel) return -1;
                        --embeddingLevel;
                        break;
                    case Character.DIRECTIONALITY_RIGHT_TO_LEFT_EMBEDDING:
                    case Character.DIRECTIONALITY_RIGHT_TO_LEFT_OVERRIDE:
                        if (lastNonEmptyEmbeddingLevel == embeddingLevel) return 1;
                        --embeddingLevel;
                        break;
                    // Going backward, a pop enters an embedding, so it raises the level instead of
                    // lowering it.
                    case Character.DIRECTIONALITY_POP_DIRECTIONAL_FORMAT:
                        ++embeddingLevel;
                        break;
                    case Character.DIRECTIONALITY_BOUNDARY_NEUTRAL:
                        break;
                    // Only the first, rightmost content character sets the level; earlier ones
                    // leave it unchanged.
                    default:
                        if (lastNonEmptyEmbeddingLevel == 0) lastNonEmptyEmbeddingLevel = embeddingLevel;
                        break;
                }
            }

            // Reached when no strong character decided the direction and no matching opener was
            // found, for example for an empty string.
            return 0;
        }

        /**
         * Called just after a ';' has been stepped over going backward. If a '&' is found before
         * another ';' or the start of the text, the entity counts as whitespace and the cursor is
         * left on the '&'. Otherwise the cursor and lastChar are restored, and the ';' counts as
         * an ordinary neutral character.
         */
        public final byte skipEntityBackward() {
            int savedIndex = index;

            while (index > 0) {
                lastChar = text.charAt(--index);
                if (lastChar == '&') {
                    return Character.DIRECTIONALITY_WHITESPACE;
                }
                if (lastChar == ';') {
                    break;
                }
            }
            index = savedIndex;
            lastChar = ';';
            return Character.DIRECTIONALITY_OTHER_NEUTRALS;
        }

        /**
         * Consumes characters up to and including the next ';'. Unlike the backward version, it
         * never restores the cursor, so an unterminated entity swallows the rest of the text and
         * still returns whitespace.
         */
        public final byte skipEntityForward() {
            while (index < length) {
                lastChar = text.charAt(index++);
                if (lastChar == ';') {
                    return Character.DIRECTIONALITY_WHITESPACE;
                }
            }
            return Character.DIRECTIONALITY_WHITESPACE;
        }

        /**
         * Called just after '<'. It consumes characters up to the next '>' and skips quoted
         * attribute values, so a '>' inside quotes does not end the tag.
         */
        public final byte skipTagForward() {
            int prevIndex = index;
            while (index < length) {
                lastChar = text.charAt(index++);

                if (lastChar == '>') { // end of tag found
                    return Character.DIRECTIONALITY_WHITESPACE;
                }
                if (lastChar == '"' || lastChar == '\'') {  // skip over a quoted attribute value
                    char quote = lastChar;
                    while (index < length) {
                        lastChar = text.charAt(index++);

                        if (lastChar == quote) {
                            break;
                        }
                    }
                }
            }
            // invalid HTML tag, bail
            index = prevIndex;
            // With no closing '>', the cursor goes back to just after the '<', and the '<' is
            // treated as an ordinary neutral character.
            lastChar = '<';
            return Character.DIRECTIONALITY_OTHER_NEUTRALS;
        }

        /**
         * Called just after a '>' has been stepped over going backward. It searches back for the
         * matching '<' and skips quoted values. Finding another '>' first means the tag is
         * malformed, so the search stops.
         */
        public final byte skipTagBackward() {
            int prevIndex = index;

            while (index > 0) {
                lastChar = text.charAt(--index);

                if (lastChar == '<') { // start of tag found
                    return Character.DIRECTIONALITY_WHITESPACE;
                }
                if (lastChar == '>') { // unexpected tag end found, bail
                    break;
                }
                if (lastChar == '"' || lastChar == '\'') {  // skip over a quoted attribute value
                    char quote = lastChar;
                    while (index > 0) {
                        lastChar = text.charAt(--index);

                        if (lastChar == quote) {
                            break;
                        }
                    }
                }
            }
            // invalid HTML tag, bail
            index = prevIndex;
            // On failure, the cursor and lastChar are restored so that the '>' counts as one
            // neutral character.
            lastChar = '>';
            return Character.DIRECTIONALITY_OTHER_NEUTRALS;
        }
    }

    /**
     * Uses the locale's layout direction, not the text content.
     */
    public static boolean isRtlLocale(Locale locale) {
        return (LocaleCompat.getLayoutDirection(locale) == View.LAYOUT_DIRECTION_RTL);
    }

    /**
     * Builds a formatter whose context direction comes from the default locale at the time of the
     * call.
     */
    public static TextDirectionFormatter getDefault() {
        return new Builder().build();
    }

    /**
     * A Builder class that can be used to create instances of {@code TextDirectionFormatter}.
     */
    public static final class Builder {

        public boolean isRtlContext;
        public int flags;
        public TextDirectionHeuristic textDirectionHeuristic;

        public Builder() {
            initialize(isRtlLocale(Locale.getDefault()));
        }

        /**
         * Sets the context directionality and resets the heuristic and flags to their defaults.
         * @param isRtlContext Whether context is RTL or not.
         */
        public final void initialize(boolean isRtlContext) {
            // Resets the heuristic and flags as well as the direction, so any customisation made
            // earlier on this builder is lost.
            this.isRtlContext = isRtlContext;
            textDirectionHeuristic = DEFAULT_TEXT_DIRECTION_HEURISTIC;
            flags = 2;
        }

        public static TextDirectionFormatter forRtl(boolean isRtlContext) {
            return isRtlContext ? RTL : LTR;
        }

        public TextDirectionFormatter build() {
            // With default flags and heuristic, the shared LTR or RTL instance is returned, so
            // callers may get the same object back each time.
            if (flags == 2 && textDirectionHeuristic == DEFAULT_TEXT_DIRECTION_HEURISTIC) {
                return forRtl(isRtlContext);
            }
            return new TextDirectionFormatter(isRtlContext, flags, textDirectionHeuristic);
        }
    }

    /**
     * True when the bit with value 2 is set, which the default flags value 2 does.
     */
    public boolean getStereoReset() {
        return (flags & 2) != 0;
    }

    /**
     * Returns LRM when the context is LTR and the text is RTL overall or its last strong run is
     * RTL. Returns RLM in the mirrored case. Returns "" when the text already ends in the context
     * direction.
     */
    public final String getTrailingMark(CharSequence str, TextDirectionHeuristic heuristic) {
        boolean isRtl = heuristic.isRtl(str,0, str.length());
        if (!isRtlContext && (isRtl || getExitDirection(str) == 1)) {
            return LRM_STRING;
        } else if (isRtlContext && (!isRtl || getExitDirection(str) == -1)) {
            return RLM_STRING;
        }
        return "";
    }

    /**
     * Same decision as getTrailingMark, but it looks at how the text starts.
     */
    public final String getLeadingMark(CharSequence str, TextDirectionHeuristic heuristic) {
        boolean isRtl = heuristic.isRtl(str,0, str.length());
        if (!isRtlContext && (isRtl || getEntryDirection(str) == 1)) {
            return LRM_STRING;
        } else if (isRtlContext && (!isRtl || getEntryDirection(str) == -1)) {
            return RLM_STRING;
        }
        return "";
    }

    /**
     * Uses this formatter's heuristic and always asks for stereo reset.
     */
    public CharSequence unicodeWrap(CharSequence str) {
        return wrapWithDirection(str, textDirectionHeuristic, true);
    }

    public CharSequence wrapWithDirection(CharSequence str, TextDirectionHeuristic heuristic,
            boolean stereoReset) {
        // A null input gives null, so callers can pass optional text straight through.
        if (str == null) return null;

        boolean isRtl = heuristic.isRtl(str, 0, str.length());
        SpannableStringBuilder result = new SpannableStringBuilder();
        // The leading mark needs both the flags bit and the stereoReset argument. The heuristic
        // passed in is fixed to the overall direction just computed, so the mark reflects that
        // verdict.
        if (getStereoReset() && stereoReset) {
            result.append(getLeadingMark(str, isRtl ? TextDirectionHeuristics.RTL
                    : TextDirectionHeuristics.LTR));
        }
        // Embedding is needed only when the text's direction differs from the context. For
        // example, in an LTR context with RTL text and the default flags, the result is LRM, RLE,
        // the text, PDF, LRM.
        if (isRtl != this.isRtlContext) {
            // embed with RLE or LRE, closed by PDF
            result.append(
                    isRtl ? '\u202B' : '\u202A');
            result.append(str);
            result.append('\u202C');
        } else {
            result.append(str);
        }
        // The trailing mark depends only on the stereoReset argument, not on the flags bit.
        if (stereoReset) {
            result.append(getTrailingMark(str, isRtl ? TextDirectionHeuristics.RTL
                    : TextDirectionHeuristics.LTR));
        }
        return result;
    }
}
