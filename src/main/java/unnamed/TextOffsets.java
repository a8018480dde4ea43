/*
 * Converts dp to pixels and maps a touch point in a TextView to a character offset, with
 * isLineStart detecting wrapped-line boundaries. getOffsetForTouch starts from the previous offset
 * and keeps the result on that offset's line when the touch is within half a line height above or
 * below it. It then adjusts the result across a line wrap based on which side of a midpoint x
 * falls.
 */
package unnamed;

import android.content.Context;
import android.text.Layout;
import android.util.Log;
import android.widget.TextView;

public class TextOffsets {

    public static int dpToPx(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel by adding 0.5 before truncating: 10 dp at density 2.75 gives
        // 27.5 + 0.5, which becomes 28 px.
        return (int) (dp * scale + 0.5f);
    }

    public static int getOffsetForTouch(TextView textView, int x, int y, int preOffset) {
        Layout layout = textView.getLayout();
        if (layout == null) {
            // The layout is null until the view has been laid out, so -1 signals that no offset is
            // available.
            return -1;
        }
        int touchLine = layout.getLineForVertical(y);
        Log.i("yangmao_offset", "line:" + touchLine);
        // When preOffset starts a line, it steps back by one if x lies past halfway from the
        // previous character's x to the right end of the touched line.
        if (isLineStart(layout, preOffset)) {
            int rightPosition = (int) layout.getPrimaryHorizontal(preOffset - 1);
            int lineBackage = (int) layout.getLineRight(touchLine) - rightPosition;
            if (x > (int) layout.getLineRight(touchLine) - lineBackage / 2) {
                preOffset -= 1;
            }
        }
        int preOffsetLine = layout.getLineForOffset(preOffset);
        int preTop = layout.getLineTop(preOffsetLine);
        int preBottom = layout.getLineBottom(preOffsetLine);
        int harf = (preBottom - preTop) / 2;
        int line = 0;
        // This keeps the result on the previous line. Example: that line spans y 100 to 140, so
        // the half height is 20; y = 150 on the next line stays on it, while y = 165 moves to the
        // touched line.
        if (touchLine == preOffsetLine + 1 && y - preBottom < harf) {
            line = preOffsetLine;
        } else if (touchLine == preOffsetLine - 1 && preTop - y < harf) {
            line = preOffsetLine;
        } else {
            line = touchLine;
        }
        Log.i("yangmao_offset", "after line:" + line);
        int offset = layout.getOffsetForHorizontal(line, x);
        Log.i("yangmao_offset", "after offset:" + offset);
        // Skipped for the last character. When the next offset starts a new line, an x beyond
        // halfway from this character's left edge to the line's right end moves the result one
        // past this character.
        if (offset < textView.getText().length() - 1) {
            if (isLineStart(layout, offset + 1)) {
                int leftPosition = (int) layout.getPrimaryHorizontal(offset);
                int lineBackage = (int) layout.getLineRight(line) - leftPosition;
                if (x > (int) layout.getLineRight(line) - lineBackage / 2) {
                    offset += 1;
                }
            }
        }
        Log.i("yangmao_offset", "final offset:" + offset);
        return offset;
    }

    public static boolean isLineStart(Layout layout, int offset) {
        // True when the line of offset is exactly one after the line of offset - 1, meaning offset
        // begins a wrapped line. Offset 0 always gives false.
        if (offset > 0 && layout.getLineForOffset(offset) == layout.getLineForOffset(offset - 1) + 1) {
            return true;
        } else {
            return false;
        }
    }
}
