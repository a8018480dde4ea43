/*
 * A text view that paints a vertical bar at its left edge and can reveal text one character at a
 * time. appendTypewriterText adds chunks to fullText, and a TypewriterTask on the handler shows
 * one more character every typewriterDelay ms; when it catches up, it shows the trimmed full text.
 * stopTyping clears the buffer and any pending tasks, and reset clears the buffer and the shown
 * text. The bar's size and colour come from the VerticalLineTextView styleable or from setters,
 * and the left padding keeps the text clear of the bar.
 */
package com.lenovo.menu_assistant.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.lenovo.menu_assistant.R;
import com.lenovo.menu_assistant.bean.AIGCPageResultBean;
import com.lenovo.menu_assistant.bean.AigcSearchInfo;

import java.util.List;

import unnamed.CitationSpanUtils;

public class DeepSeekTextView extends AppCompatTextView {

    /**
     * These are per instance, so each view keeps its own buffer and typing position.
     */
    public StringBuilder fullText = new StringBuilder();
    /**
     * While true, appends are ignored until reset; each task run clears it.
     */
    public volatile boolean stopped;

    /**
     * Number of characters of fullText already shown.
     */
    public int typewriterIndex;
    public long typewriterDelay = 8; // 每个字耗时

    /**
     * Bound to the looper of the thread that builds the view, so tasks run on that thread.
     */
    public final Handler handler = new Handler();

    public int lineWidth = 4;
    public int lineColor = Color.BLACK;
    public int lineMargin = 8;
    public int lineOffset = 0;

    public Paint linePaint;


    // 搜索结果信息
    public List<AigcSearchInfo> searchResults;
    public void setSearchResults(List<AigcSearchInfo> results) {
        this.searchResults = results;
    }


    public DeepSeekTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DeepSeekTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(attrs);
    }

    /**
     * initPaint must come before readAttributes, which sets the colour on linePaint.
     */
    public final void initView(AttributeSet attrs) {
        stopped = false;
        setText("");
        initPaint();
        readAttributes(attrs);
    }


    public final void initPaint() {
        linePaint = new Paint();
        linePaint.setStyle(Paint.Style.FILL);
        linePaint.setAntiAlias(true);
        linePaint.setColor(lineColor);
    }

    public final void readAttributes(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.VerticalLineTextView);

            // Values are read by index in the styleable; missing ones keep the field defaults.
            lineWidth = ta.getDimensionPixelSize(3, lineWidth);
            lineColor = ta.getColor(0, lineColor);
            lineMargin = ta.getDimensionPixelSize(1, lineMargin);
            lineOffset = ta.getDimensionPixelSize(2, lineOffset);

            ta.recycle();
        }

        linePaint.setColor(this.lineColor);
    }

    public final void drawLine(Canvas canvas) {
        int paddingTop = getPaddingTop();
        int paddingBottom = getPaddingBottom();

        int viewHeight = getHeight();

        // Example: a line height of 50 trims 10 px from each end of the bar.
        float clipTop = getLineHeight()/5f; // 上下各少绘制五分之一行高的竖线
        float clipBottom = getLineHeight()/5f;

        canvas.drawRect(this.lineOffset, paddingTop + clipTop, this.lineOffset + this.lineWidth, viewHeight - paddingBottom - clipBottom, linePaint);
    }


    @Override
    public void onDraw(Canvas canvas) {
        // 绘制竖线
        drawLine(canvas);

        // The bar is drawn first so the text paints over it.
        super.onDraw(canvas);

        // 重新设置 padding（保证文字不压竖线）
        applyLinePadding();
    }

    public final void applyLinePadding() {
        // Default 4 + 8 = 12, with lineOffset not included; setters only invalidate, so new
        // padding takes effect on the next draw.
        int left = lineWidth + lineMargin;
        setPadding(left, getPaddingTop(), getPaddingRight(), getPaddingBottom());
    }


    // 打字机动画
    public void appendTypewriterText(String text) {
        if (stopped) return;
        fullText.append(text);

        // 仅当当前已显示结尾时再启动动画
        if (typewriterIndex >= fullText.length() - text.length()) {
            scheduleNextChar();
        }
    }

    public void setTypewriterDelay(long delayMs) {
        this.typewriterDelay = delayMs;
    }

    public void reset() {
        stopped = false;
        fullText.setLength(0);
        typewriterIndex = 0;

        setText("");
    }

    public void stopTyping() {
        stopped = true;
        fullText.setLength(0);
        handler.removeCallbacksAndMessages(null);
        typewriterIndex = 0;
    }

    public boolean isStopped() {
        return stopped;
    }

    public final void scheduleNextChar() {
        // Keeps a single task chain.
        handler.removeCallbacksAndMessages(null); // 清除旧任务
        handler.postDelayed(new TypewriterTask(), typewriterDelay);
    }

    public class TypewriterTask implements Runnable {
        @Override
        public void run() {
            if (typewriterIndex < fullText.length()) {
                // Shows the first typewriterIndex + 1 characters, then reposts itself.
                String current = fullText.subSequence(0, typewriterIndex + 1).toString();
                setText(current);
                typewriterIndex++;
                handler.postDelayed(this, typewriterDelay);
            } else {
                setText(fullText.toString().trim());
            }

            stopped = false;
        }
    }

    public void setLineWidth(int width) {
        this.lineWidth = width;
        invalidate();
    }

    public void setLineColor(int color) {
        this.lineColor = color;
        linePaint.setColor(color);
        invalidate();
    }

    public void setLineMargin(int margin) {
        this.lineMargin = margin;
        invalidate();
    }

    /**
     * Shows the trimmed think text, then passes this view and the search results to
     * CitationSpanUtils.
     */
    public void setResultText(AIGCPageResultBean modelBean)
    {
        // 设置 Text
        setText(modelBean.getThinkText().trim());

        // 在文本加载完成后应用范围样式
        CitationSpanUtils.linkifyCitations(this, modelBean.getSearchResults());

    }


}
