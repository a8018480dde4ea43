/*
 * Accumulates characters in a StringBuilder and records spans in a deque instead of applying them.
 * The recorded spans are applied only when build() creates a CopyableSpannableBuilder. setSpan
 * pushes each record onto the head, so walking the deque yields the newest span first, and
 * getSpansInRange reverses that to give the oldest first. Appending Spanned text re-records its
 * spans, shifted by the current length. subSequence returns plain text when no span overlaps the
 * range.
 */
package unnamed;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;

/**
 * Text builder that records spans separately and applies them when building
 * a {@link SpannableStringBuilder}.
 */
public class SpannableBuilder implements java.lang.Appendable, CharSequence {

    /**
     * Holds only the characters; spans live in the deque.
     */
    public final StringBuilder text;
    /**
     * The head is the most recent record; 8 is only the initial capacity.
     */
    public final Deque<SpanRecord> spans = new ArrayDeque<SpanRecord>(8);

    /**
     * A single char carries no spans, so nothing is recorded.
     */
    @Override public SpannableBuilder append(char c) {
        text.append(c);
        return this;
    }

    public SpannableBuilder() {
        this("");
    }

    /**
     * Spans of a Spanned argument are recorded at offset 0.
     */
    public SpannableBuilder(CharSequence text) {
        this.text = new StringBuilder(text);
        copySpans(0, text);
    }

    /**
     * Spans are copied before the text grows, so length() is the start of the appended text.
     * Example: at length 5, an appended span at 0-3 is recorded at 5-8.
     */
    @Override public SpannableBuilder append(CharSequence csq) {
        copySpans(length(), csq);
        text.append(csq);
        return this;
    }

    /**
     * Slicing first makes the copied span positions relative to the slice.
     */
    @Override public SpannableBuilder append(CharSequence csq, int start, int end) {
        csq = csq.subSequence(start, end);
        copySpans(length(), csq);
        text.append(csq);
        return this;
    }

    @Override public char charAt(int index) {
        return text.charAt(index);
    }

    /**
     * Appends the characters without copying any spans.
     */
    public SpannableBuilder appendText(String word) {
        text.append(word);
        return this;
    }


    public final void copySpans(int offset, CharSequence body) {
        if (!(body instanceof Spanned)) return;
        Spanned spanned = (Spanned) body;
        // Spans from a CopyableSpannableBuilder are re-recorded in the reverse of the order
        // getSpans returns them.
        boolean reverse = spanned instanceof CopyableSpannableBuilder;

        int spanEnd = spanned.length();
        Object[] spans = spanned.getSpans(0, spanEnd, Object.class);
        // A null span array is treated as empty.
        final int count = spans != null ? spans.length : 0;
        if (count > 0) {
            if (reverse) {
                for (int i = count - 1; i >= 0; i--) {
                    Object span = spans[i];
                    setSpan(span, spanned.getSpanStart(span) + offset, spanned.getSpanEnd(span)
                                    + offset,
                            spanned.getSpanFlags(span));
                }
            } else {
                for (int i = 0; i < count; i++) {
                    Object span = spans[i];
                    setSpan(span, spanned.getSpanStart(span) + offset, spanned.getSpanEnd(span)
                                    + offset,
                            spanned.getSpanFlags(span));
                }
            }
        }
    }

    /**
     * Returns the recorded spans that overlap the given range, oldest first.
     */
    public List<SpanRecord> getSpansInRange(int queryStart, int queryEnd) {
        final int length = length();
        // Empty ranges (start equal to end) and out-of-bounds ranges give an empty list.
        if (!isValidRange(length, queryStart, queryEnd)) {
            return Collections.emptyList();
        }

        // When the query covers the whole text, every record is returned, with no overlap test.
        if (queryStart == 0 && length == queryEnd) {
            List<SpanRecord> spanList = new ArrayList<>(spans);
            Collections.reverse(spanList);
            return Collections.unmodifiableList(spanList);
        }

        List<SpanRecord> spanList = new ArrayList<>(0);
        for (Iterator<SpanRecord> iterator = spans.descendingIterator(); iterator.hasNext(); ) {
            SpanRecord spanRecord = iterator.next();
            // A record matches if it starts inside the range, ends inside it or spans over it. For
            // a query of 5 to 10, spans 3-6 and 2-15 match and 10-12 does not.
            if ((spanRecord.start >= queryStart && spanRecord.start < queryEnd) ||
                    (spanRecord.end > queryStart && spanRecord.end <= queryEnd) ||
                    (spanRecord.start < queryStart && spanRecord.end > queryEnd)) {
                spanList.add(spanRecord);
            }
        }

        return Collections.unmodifiableList(spanList);
    }

    /**
     * Convienence method that is the same as calling {@code charAt(length() - 1)}.
     *
     * @see #charAt(int)
     * @see #length()
     */
    public char lastChar() {
        // On empty text this calls charAt(-1), which throws.
        return text.charAt(length() - 1);
    }

    public SpannableBuilder setSpan(Object object, int start, int end, int flag) {
        // No range check is made here; setSpanChecked validates before calling.
        spans.push(new SpanRecord(object, start, end, flag));
        return this;
    }

    public SpannableStringBuilder build() {
        // Spans are applied newest first, at the positions they were recorded with.
        SpannableStringBuilder builder = new CopyableSpannableBuilder(text);
        for (SpanRecord record : spans) {
            builder.setSpan(record.span, record.start, record.end, record.flags);
        }
        return builder;
    }

    @Override public int length() {
        return text.length();
    }

    @Override public CharSequence subSequence(int start, int end) {
        List<SpanRecord> spanRecords = getSpansInRange(start, end);
        // With no overlapping span, the plain StringBuilder slice is returned.
        if (spanRecords.isEmpty()) {
            return text.subSequence(start, end);
        }
        SpannableStringBuilder sub = new SpannableStringBuilder(text.subSequence(start, end));
        int sublen = sub.length();

        for (int i = 0, count = spanRecords.size(); i < count; i++) {
            SpanRecord record = spanRecords.get(i);
            // Span ends are clipped to the slice. Example: span 3-8 with subSequence(5, 10)
            // becomes 0-3.
            int spanstart = Math.max(0, record.start - start);
            int spanend = Math.min(sublen, record.end - start);

            sub.setSpan(record.span, spanstart, spanend, record.flags);
        }

        return sub;
    }

    @Override public String toString() {
        return text.toString();
    }

    public static boolean isValidRange(int length, int start, int end) {
        // End must be strictly greater than start, so zero-length ranges are rejected.
        return end > start && start >= 0 && end <= length;
    }

    public static class SpanRecord {
        public final Object span;
        public final int flags;
        public int start;
        public int end;

        public SpanRecord(Object span, int start, int end, int flags) {
            this.span = span;
            this.start = start;
            this.end = end;
            this.flags = flags;
        }
    }

    /**
     * Null spans and invalid ranges are ignored silently.
     */
    public static void setSpanChecked(SpannableBuilder span, Object what, int start, int end) {
        if (what == null) return;
        if (isValidRange(span.length(), start, end)) {
            setSpanRecursive(span, what, start, end);
        }
    }

    public static void setSpanRecursive(SpannableBuilder span, Object what, int start, int end) {
        if (what == null) return;
        // Arrays are flattened recursively, and every element gets the same range; null elements
        // are skipped.
        if (what.getClass().isArray()) {
            for (Object o : (Object[]) what) {
                setSpanRecursive(span, o, start, end);
            }
        } else {
            span.setSpan(what, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * build() produces this subclass, so copySpans can tell text built here from other Spanned
     * text.
     */
    public static class CopyableSpannableBuilder extends SpannableStringBuilder {

        public CopyableSpannableBuilder(CharSequence text) {
            super(text);
        }
    }
}
