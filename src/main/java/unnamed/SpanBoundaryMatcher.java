/*
 * Tells whether a span starts or ends exactly at a given index of some text.
 */
package unnamed;

import android.text.Spanned;

public abstract class SpanBoundaryMatcher {

    public static boolean isSpanStartAt(int index, CharSequence chars, Object span) {
        // Text that is not Spanned always gives false; a span not attached to the text reports -1,
        // so it matches only index -1.
        return chars instanceof Spanned && ((Spanned) chars).getSpanStart(span) == index;
    }

    public static boolean isSpanEndAt(int index, CharSequence chars, Object span) {
        return chars instanceof Spanned && ((Spanned) chars).getSpanEnd(span) == index;
    }
}
