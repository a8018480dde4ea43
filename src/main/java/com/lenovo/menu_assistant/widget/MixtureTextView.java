/*
 * A RelativeLayout that flows one text string around its child views. After layout, getAllYCors
 * snaps each visible child's vertical extent to the text line grid and turns those edges into
 * sorted band boundaries. During drawing, calculateRectForLines splits each band into the free
 * gaps beside the children, and drawLines fills those rects in order with StaticLayouts, putting
 * an ellipsis on the last one. dispatchDraw first runs drawLines with a null canvas to measure. If
 * the text needs more height than first measured, it stores an EXACTLY spec and requests a
 * relayout, which onMeasure then applies.
 */
package com.lenovo.menu_assistant.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;

import com.lenovo.lasf.util.Log;
import com.lenovo.menu_assistant.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MixtureTextView extends RelativeLayout {
    /**
     * Attribute ids passed to obtainStyledAttributes; readAttributes reads slot 0 as a pixel size,
     * slot 1 as a colour and slot 2 as a string, so the order must stay in step.
     */
    public static int[] styleAttrs = {16842901, 16842904, 16842987};
    public final String tag;

    public int lineHeight;
    public boolean isFullMeasure;
    public int contentHeight;
    public int heightSpec;
    public int heightMode;
    public int fullHeightSpec;
    public int initHeight;
    public Layout layout;
    public int textColor = Color.BLACK;
    /**
     * Runs after the super constructor, so resources are available; readAttributes may overwrite
     * it.
     */
    public int textSize = spToPx(14);
    /**
     * One inner list per row of rects; after calculateRectForLines every non-empty row holds one
     * rect, and an empty row stops drawLines.
     */
    public List<List<Rect>> lineRects = new ArrayList<>();
    public List<Integer> yCors = null;
    public HashSet<Integer> yCorSet = new HashSet<>();
    public float lineSpacingMultiplier;
    public int maxLines;
    /**
     * Child index to Point(x = snapped top, y = snapped bottom), filled by getAllYCors and read by
     * findOverlapChildrenRects.
     */
    public Map<Integer, Point> childYRanges;
    public boolean firstLayout;
    public String text;
    public boolean hasText;
    public TextPaint textPaint;

    public MixtureTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.tag = "MixtureTextView";
        this.lineSpacingMultiplier = 1.0f;
        this.maxLines = 6;
        this.childYRanges = new HashMap<>();
        this.firstLayout = true;
        readAttributes(context, attrs);
        // With no text attribute a fixed placeholder string is used, so a freshly inflated view
        // still draws text.
        if (this.text == null) {
            this.text = "文本";
        }
        if (!TextUtils.isEmpty(this.text)) {
            this.hasText = true;
        }
        // The paint is created here. Later size and colour setters rely on it existing.
        TextPaint textPaint = new TextPaint();
        this.textPaint = textPaint;
        textPaint.setDither(true);
        this.textPaint.setAntiAlias(true);
        this.textPaint.setColor(this.textColor);
    }

    // Collects the line-aligned top and bottom of every visible child as row boundaries.
    private void getAllYCors() {
        int lineHeight = this.lineHeight;
        Set<Integer> set = this.yCorSet;
        set.clear();
        this.childYRanges.clear();
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != View.GONE) {
                child.getTop();
                // Snaps the top down to the line grid measured from the top padding: paddingTop
                // 10, lineHeight 40, child top 95 gives (85 / 40) * 40 + 10 = 90. lineHeight comes
                // from onMeasure, which runs before layout.
                int top = (child.getTop() - getPaddingTop()) / lineHeight * lineHeight + getPaddingTop();
                set.add(top);
                int bottom = child.getBottom() - getPaddingTop();
                // Rounds the bottom up to the grid: bottom 175 gives 165 after padding, not a
                // multiple of 40, so (4 + 1) * 40 = 200, plus padding is 210.
                if (bottom % lineHeight != 0) {
                    bottom = (bottom / lineHeight + 1) * lineHeight;
                }
                int alignedBottom = bottom + getPaddingTop();
                set.add(alignedBottom);
                this.childYRanges.put(i, new Point(top, alignedBottom));
            }
        }
        // The top padding is always a boundary, so text can start above the first child.
        set.add(getPaddingTop());
        // An EXACTLY height closes the last band at the view's height; otherwise the last band is
        // left open-ended so text can run to its end.
        if (this.heightMode == View.MeasureSpec.EXACTLY) {
            set.add(getHeight());
        } else {
            set.add(Integer.MAX_VALUE);
        }
        // The set has already merged coincident edges of neighbouring children.
        List<Integer> sorted = new ArrayList<>(set);
        Collections.sort(sorted);
        this.yCors = sorted;
    }

    public final void measureLineHeight() {
        // A zero-width layout of a sample string yields one line whose height reflects the current
        // paint size and spacing multiplier; textPaint must already have its size set.
        this.layout = new StaticLayout("爱我中华", this.textPaint, 0, Layout.Alignment.ALIGN_NORMAL, this.lineSpacingMultiplier, 0.0f, false);
        this.lineHeight = this.layout.getLineBottom(0) - this.layout.getLineTop(0);
    }

    /**
     * Units other than px, dip and sp leave textSize unchanged but still reapply it and relayout.
     */
    public void applyTextSize(int unit, int size) {
        if (unit == TypedValue.COMPLEX_UNIT_PX) {
            this.textSize = size;
        } else if (unit == TypedValue.COMPLEX_UNIT_DIP) {
            this.textSize = dpToPx(size);
        } else if (unit == TypedValue.COMPLEX_UNIT_SP) {
            this.textSize = spToPx(size);
        }
        this.textPaint.setTextSize(this.textSize);
        requestLayout();
        invalidate();
    }

    // With a null canvas only measures the needed height and requests a relayout if it changed.
    public final boolean drawLines(Canvas canvas) {
        boolean preMeasure = canvas == null;
        int lineHeight = this.lineHeight;
        List<List<Rect>> rows = this.lineRects;
        int length = this.text.length();
        int start = 0;
        int totalLines = 0;
        for (int row = 0; row < rows.size(); row++) {
            List<Rect> rects = rows.get(row);
            if (rects.size() == 0) {
                Log.d("MixtureTextView", "rs is null");
                break;
            }
            Rect rect = rects.get(0);
            int width = rect.width();
            int height = rect.height();
            // Each row is laid out from the not-yet-drawn remainder of the text at the width of
            // its first rect.
            this.layout = createStaticLayout(this.text.substring(start), width);
            if (row == rows.size() - 1) {
                int lineEnd;
                try {
                    lineEnd = (row == 0 ? this.layout.getLineEnd(this.maxLines - 1) : this.layout.getLineEnd(1)) - 1;
                } catch (Exception e) {
                    Log.w("MixtureTextView", e.getMessage());
                    lineEnd = 0;
                }
                if (lineEnd != 0) {
                    try {
                        this.layout = createStaticLayout(this.text.substring(start, lineEnd + start) + "...", width);
                    } catch (Exception e) {
                        Log.w("MixtureTextView", "" + e.getMessage());
                    }
                } else {
                    try {
                        this.layout = createStaticLayout(this.text.substring(start), width);
                    } catch (Exception e) {
                        Log.e("MixtureTextView", "" + e.getMessage());
                    }
                }
            }
            // Lines the rect can hold, capped by the lines the layout has: a 120 px rect with
            // lineHeight 40 takes 3, or 2 if the layout has only 2.
            int lineCount = height / lineHeight;
            if (this.layout.getLineCount() < lineCount) {
                lineCount = this.layout.getLineCount();
            }
            if (!preMeasure) {
                canvas.save();
                canvas.translate(rect.left, rect.top);
                // Clipping to exactly lineCount lines keeps text that did not fit from spilling
                // into the next rect.
                canvas.clipRect(0, 0, rect.width(), this.layout.getLineBottom(lineCount - 1) - this.layout.getLineTop(0));
                this.layout.draw(canvas);
                canvas.restore();
            }
            // Line offsets are relative to the substring, so they are added to start to track
            // overall progress.
            start += this.layout.getLineEnd(lineCount - 1);
            totalLines += lineCount;
            if (start >= length) {
                break;
            }
        }
        if (preMeasure) {
            // contentHeight was seeded with the vertical padding in dispatchDraw and reduced for
            // expanded rows in calculateRectForLines; the drawn lines complete it.
            this.contentHeight += totalLines * lineHeight;
            if (this.contentHeight > this.initHeight) {
                int contentHeight = this.contentHeight;
                // When the text outgrows the first measured height and the height is not EXACTLY,
                // an exact spec of the content height is stored and true tells dispatchDraw to
                // skip this frame.
                if (getHeight() != contentHeight && this.heightMode != View.MeasureSpec.EXACTLY) {
                    this.fullHeightSpec = View.MeasureSpec.makeMeasureSpec(contentHeight, View.MeasureSpec.EXACTLY);
                    this.isFullMeasure = true;
                    requestLayout();
                    return true;
                }
            } else if (this.isFullMeasure) {
                this.isFullMeasure = false;
                requestLayout();
                return true;
            }
        }
        return false;
    }

    public String getText() {
        return this.text;
    }

    public int getTextColor() {
        return this.textColor;
    }

    public int getTextSize() {
        return this.textSize;
    }

    /**
     * Empty or null input keeps the stored string but turns off the text path, so measure and draw
     * fall back to the plain RelativeLayout behaviour.
     */
    public void setText(String text) {
        if (TextUtils.isEmpty(text)) {
            this.hasText = false;
            requestLayout();
            return;
        }
        this.hasText = true;
        this.text = text;
        requestLayout();
        invalidate();
    }

    public void setTextColor(int textColor) {
        this.textPaint.setColor(textColor);
        this.textColor = textColor;
        invalidate();
    }

    public void setTextSize(int textSize) {
        applyTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    public int dpToPx(int dpValue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, getResources().getDisplayMetrics());
    }

    @Override // android.view.ViewGroup
    public void dispatchDraw(Canvas canvas) {
        if (!this.hasText) {
            super.dispatchDraw(canvas);
            return;
        }
        // Reset every frame, because calculateRectForLines subtracts from it and drawLines adds to
        // it.
        this.contentHeight = getPaddingBottom() + getPaddingTop();
        calculateRectForLines();
        // A measuring pass comes first; if it requested a relayout, nothing is drawn this frame,
        // children included.
        if (drawLines(null)) {
            return;
        }
        drawLines(canvas);
        // Children are drawn after the text, so they sit on top of it.
        super.dispatchDraw(canvas);
    }

    public int spToPx(int spValue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spValue, getResources().getDisplayMetrics());
    }

    public final StaticLayout createStaticLayout(String text, int width) {
        return new StaticLayout(text, this.textPaint, width, Layout.Alignment.ALIGN_NORMAL, this.lineSpacingMultiplier, 0.0f, false);
    }

    public final void addLeftGap(Rect childRect, List<Rect> gaps, int top, int bottom, int bound) {
        // The free span runs from the left bound to the child's left, added only when it is
        // non-empty.
        if (childRect.left > bound) {
            gaps.add(new Rect(bound, top, childRect.left, bottom));
        }
    }

    public final void addRightGap(Rect childRect, List<Rect> gaps, int top, int bottom, int bound) {
        // Mirror of addLeftGap: the free span from the child's right edge to the right bound,
        // added only when non-empty.
        if (childRect.right < bound) {
            gaps.add(new Rect(childRect.right, top, bound, bottom));
        }
    }

    // Splits every row into the free spaces beside the children, then expands multi-rect rows line by line.
    public final void calculateRectForLines() {
        int lineHeight = this.lineHeight;
        List<List<Rect>> rows = this.lineRects;
        List<Integer> boundaries = this.yCors;
        rows.clear();
        int paddingLeft = getPaddingLeft();
        int right = getWidth() - getPaddingRight();
        // yCors is null until the first layout with text has run, leaving no rows.
        if (boundaries != null) {
            int index = 0;
            // Each pair of consecutive boundaries forms one horizontal band.
            while (index < boundaries.size() - 1) {
                int top = boundaries.get(index).intValue();
                index++;
                int bottom = boundaries.get(index).intValue();
                List<Rect> rowGaps = new ArrayList<>();
                List<Rect> childRects = findOverlapChildrenRects(top, bottom);
                int size = childRects.size();
                // No child spans the band, so the whole width between the paddings is free.
                if (size == 0) {
                    rowGaps.add(new Rect(paddingLeft, top, right, bottom));
                } else if (size != 1) {
                    addLeftGap(childRects.get(0), rowGaps, top, bottom, paddingLeft);
                    for (int k = 0; k < childRects.size() - 1; k++) {
                        Rect rect = childRects.get(k);
                        Rect next = childRects.get(k + 1);
                        if (rect.right < next.left) {
                            rowGaps.add(new Rect(rect.right, top, next.left, bottom));
                        }
                    }
                    addRightGap(childRects.get(childRects.size() - 1), rowGaps, top, bottom, right);
                } else {
                    Rect childRect = childRects.get(0);
                    addLeftGap(childRect, rowGaps, top, bottom, paddingLeft);
                    addRightGap(childRect, rowGaps, top, bottom, right);
                }
                rows.add(rowGaps);
            }
        }
        List<List<Rect>> result = new ArrayList<>(rows);
        int rowCount = rows.size();
        int shift = 0;
        // Multi-gap rows are replaced in place by one single-line row per gap and per line. Text
        // then reads across the gaps line by line instead of filling one gap first. shift tracks how
        // far earlier replacements shifted the indices.
        for (int row = 0; row < rowCount; row++) {
            List<Rect> gaps = rows.get(row);
            if (gaps.size() > 1) {
                int insertAt = shift + row;
                result.remove(gaps);
                shift--;
                Rect first = gaps.get(0);
                int lines = first.height() / lineHeight;
                this.contentHeight -= (gaps.size() - 1) * lines * lineHeight;
                for (int line = 0; line < lines; line++) {
                    for (int gap = 0; gap < gaps.size(); gap++) {
                        shift++;
                        result.add(insertAt, Arrays.asList(new Rect(gaps.get(gap).left, first.top + (line * lineHeight), gaps.get(gap).right, first.top + (line * lineHeight) + lineHeight)));
                        insertAt++;
                    }
                }
            }
        }
        this.lineRects = result;
    }

    /**
     * Because bands lie between consecutive snapped edges, a child's range covers a band either
     * fully or not at all. Matching children become rects with the band's height, sorted by left
     * edge.
     */
    public final List<Rect> findOverlapChildrenRects(int rowTop, int rowBottom) {
        List<Rect> rects = new ArrayList<>();
        int childCount = getChildCount();
        for (int index = 0; index < childCount; index++) {
            View child = getChildAt(index);
            Point range = this.childYRanges.get(index);
            if (range != null) {
                int top = range.x;
                int bottom = range.y;
                if (top <= rowTop && bottom >= rowBottom) {
                    rects.add(new Rect(child.getLeft(), rowTop, child.getRight(), rowBottom));
                }
            }
        }
        Collections.sort(rects, new Comparator<Rect>() {
            @Override // java.util.Comparator
            public int compare(Rect o1, Rect o2) {
                return o1.left > o2.left ? 1 : -1;
            }
        });
        // Overlapping neighbours are merged into one rect spanning both, so no gap is made inside
        // them; rects that only touch stay separate and yield no gap between them.
        if (rects.size() >= 2) {
            List<Rect> merged = new ArrayList<>(rects);
            Rect current = rects.get(0);
            Rect next = rects.get(1);
            for (int k = 1; k < rects.size(); k++) {
                next = rects.get(k);
                if (Rect.intersects(current, next)) {
                    int min = Math.min(current.left, next.left);
                    int max = Math.max(current.right, next.right);
                    int index = merged.indexOf(current);
                    merged.remove(current);
                    merged.remove(next);
                    current = new Rect(min, rowTop, max, rowBottom);
                    merged.add(index, current);
                } else {
                    current = next;
                }
            }
            rects = merged;
        }
        return rects;
    }

    public final void readAttributes(Context context, AttributeSet attrs) {
        // Two attribute sets are read: the platform ids above, then the custom one for line
        // spacing (default 1.0) and maxLines (default 6). text stays null when its attribute is
        // missing.
        TypedArray array = context.obtainStyledAttributes(attrs, styleAttrs);
        this.textSize = array.getDimensionPixelSize(0, this.textSize);
        this.textColor = array.getColor(1, this.textColor);
        this.text = array.getString(2);
        TypedArray mixAttrs = context.obtainStyledAttributes(attrs, R.styleable.mixTextViewAttr);
        this.lineSpacingMultiplier = mixAttrs.getFloat(0, 1.0f);
        this.maxLines = mixAttrs.getInt(1, 6);
        array.recycle();
        mixAttrs.recycle();
    }

    @Override // android.view.View
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!this.hasText) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // Kept so onLayout can read its mode on the first layout.
        this.heightSpec = heightMeasureSpec;
        this.textPaint.setTextSize(this.textSize);
        measureLineHeight();
        // Set by drawLines when the text needs more height than first measured.
        if (this.isFullMeasure) {
            super.onMeasure(widthMeasureSpec, this.fullHeightSpec);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override // android.view.ViewGroup
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // The mode and the first measured height are captured only once; initHeight is the
        // baseline that drawLines compares growth against.
        if (this.firstLayout) {
            this.heightMode = View.MeasureSpec.getMode(this.heightSpec);
            this.firstLayout = false;
            this.initHeight = getMeasuredHeight();
        }
        super.onLayout(changed, l, t, r, b);
        if (!this.hasText) {
            return;
        }
        // Boundaries depend on where the children were just placed, so they are recomputed after
        // super positions them.
        getAllYCors();
    }
}
