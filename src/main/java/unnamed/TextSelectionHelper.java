/*
 * Implements long-press text selection on a TextView: a long press picks the sentence or line
 * under the last recorded touch point, highlights it with a background span, and shows two
 * draggable handle popups plus a floating copy menu. The touch listener records the touch
 * coordinates. The long-click listener then registers layout, pre-draw, scroll and text watchers
 * and calls onLongPressSelect. Handle drags turn raw touch positions into text offsets, update the
 * shared selectionInfo range through setSelectionRange, and swap the start and end handles when
 * they cross. Scrolls and layouts reposition the handles and re-show the popups after a debounce,
 * while clearSelection removes the listeners and hides every popup.
 */
package unnamed;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.Layout;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.BackgroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lenovo.menu_assistant.R;
import com.lenovo.menu_assistant.view.CopyableTextView;
import com.lenovo.oaid.AvatarHelper;
import com.lenovo.oaid.EventData;

/**
 * One helper is reachable through getInstance after SelectionBuilder.create runs, and each create
 * call replaces the previous one.
 */
public class TextSelectionHelper {
    /**
     * Null until the first SelectionBuilder.create call, which is the only caller of setInstance.
     */
    private static TextSelectionHelper sInstance;
    /**
     * Holds the selected range in mStart and mEnd, which setSelectionRange keeps ordered, and the
     * selected text in mLabel, which the copy button puts on the clipboard.
     */
    private FieldHolder selectionInfo = new FieldHolder();
    private SelectionMenu menu;

    /**
     * startCursor is meant to mark mStart. When the handles cross, dragTo swaps these two
     * references and toggles both handles' mIsLeft so that this still holds.
     */
    private SelectionHandle startCursor;
    private SelectionHandle endCursor;

    private Context context;
    private TextView textView;
    private Spannable spannable;
    /**
     * The long-click callback receives no coordinates, so the touch listener stores the last touch
     * position in view coordinates here for onLongPressSelect.
     */
    private int touchX;
    private int touchY;
    /**
     * A single span is reused for the highlight. clearHighlight removes it and sets it to null,
     * and setSelectionRange creates it again when needed.
     */
    private BackgroundColorSpan selectionSpan;
    private int cursorColor;
    private int highlightColor;
    /**
     * Handle circle diameter in pixels, produced by passing the builder's handleTextSize to
     * TextOffsets.dpToPx.
     */
    private int handleSize;
    private ScrollCallback scrollCallback;
    private CopyCallback copyCallback;
    /**
     * These visibility flags are recomputed by updatePosition from where the handles fall, and are
     * read by showMenuRunnable and SelectionMenu.show before anything is shown.
     */
    private boolean showLeftCursor=true;
    private boolean showRightCursor=true;
    private boolean show_opt_window=true;

    private SelectionBuilder builder;
    private String answerId;
    /**
     * The sum of the status bar, action bar and toolbar heights is the top limit in window
     * coordinates. A handle whose y is at or above it is hidden.
     */
    private int statusBarHeight;
    private int actionBarHeight;
    private int mToolbarHeight;


    /**
     * Created in initListeners, registered in the long-click listener, and removed again in
     * clearSelection.
     */
    ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener;

    ViewTreeObserver.OnPreDrawListener mPreDrawListener;
    ViewTreeObserver.OnScrollChangedListener mScrollChangedListener;

    TextWatcher mTextWatcher;

    /**
     * Only startCursor is checked, so this relies on the two handles always having opposite
     * mIsLeft values. toggleDirection is only ever called on both handles together.
     */
    private SelectionHandle getHandleFor(boolean isStart) {
        return startCursor.mIsLeft == isStart ? startCursor:endCursor;
    }

    public static TextSelectionHelper getInstance() {
        return sInstance;
    }

    private static TextSelectionHelper setInstance(TextSelectionHelper instance) {
        sInstance = instance;
        return sInstance;
    }

    // Draggable handle marking one end of the selection
    private class SelectionHandle extends View{
        /**
         * Reused buffer for the TextView's window position. showAt, dragTo and updatePosition
         * refresh it before getExtraX and getExtraY read it.
         */
        private int[] location = new int[2];
        private PopupWindow mHandlePopup;
        private Paint mHandlePaint;
        private int mRadius;
        /**
         * The selection bounds captured on ACTION_DOWN. While dragging, the bound opposite this
         * handle stays fixed as the anchor, and dragTo moves it when the handles cross or meet.
         */
        private int mBeforeDragEnd;
        private int mBeforeDragStart;
        private int mWidth;
        private int mHeight;
        /**
         * Horizontal margin in pixels on each side of the circle inside the popup. The square
         * corner is drawn within the circle's own bounds.
         */
        private int mPadding;
        private boolean mIsLeft;
        /**
         * The touch point's offset from the handle's centre, recorded on ACTION_DOWN so that
         * dragging keeps the handle at the same place under the finger.
         */
        private int mX,mY;

        /**
         * Popup size comes from handleSize. For example, handleSize 44 gives radius 22 and a popup
         * of 44 + 2*25 = 94 by 44 + 25/2 = 56 pixels, using integer division.
         */
        public SelectionHandle(boolean isLeft) {
            super(context);
            mRadius = handleSize/2;
            mWidth = mRadius * 2;
            mHeight = mRadius * 2;
            mPadding = 25;
            mIsLeft = isLeft;
            mHandlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mHandlePaint.setColor(cursorColor);
            mHandlePopup = new PopupWindow(this);
            // Clipping is off so the handle can be placed partly outside the screen when the
            // selection touches an edge.
            mHandlePopup.setClippingEnabled(false);
            mHandlePopup.setWidth(mWidth + mPadding *2);
            mHandlePopup.setHeight(mHeight + mPadding /2);
            invalidate();
        }

        /**
         * Flips which side of the circle gets the square corner and redraws. dragTo calls it on
         * both handles when they cross, which keeps their mIsLeft values opposite.
         */
        private void toggleDirection() {
            mIsLeft = !mIsLeft;
            Log.d("yangmao_bug","左右游标切换之间的状态------left_show_cursor:"+showLeftCursor+"____right_show_cursor:"+showRightCursor);
            invalidate();
        }

        protected void hidePopup() {
            mHandlePopup.dismiss();
        }

        /**
         * Turns a layout x into a window x: the TextView's window left plus its left padding,
         * minus mPadding, because the circle starts mPadding pixels into the popup.
         */
        private int getExtraX() {
            return location[0] - mPadding + textView.getPaddingLeft();
        }

        /**
         * Turns a layout y into a window y by adding the TextView's window top and its top
         * padding.
         */
        private int getExtraY() {
            return location[1] + textView.getPaddingTop();
        }

        /**
         * x and y are layout coordinates of the offset, with y at the line bottom. The left handle
         * is shifted left by its diameter so its circle ends at the offset, while the right
         * handle's circle starts there.
         */
        void showAt(int x, int y) {
            textView.getLocationInWindow(location);
            int shift = mIsLeft?mWidth:0;
            Log.d("yangmao_test1","x:"+x+"___y:"+y+"___getExtraX():"+getExtraX()+"___getExtraY():"+getExtraY());
            mHandlePopup.showAtLocation(
                    textView
                    ,0
                    ,x-shift+getExtraX()
                    ,y+getExtraY());
        }

        /**
         * x is relative to the TextView. y is made relative by subtracting the view's window top
         * before the lookup, and the handle's current offset is passed to
         * TextOffsets.getOffsetForTouch as well.
         */
        void dragTo(int x, int y) {
            textView.getLocationInWindow(location);
            int offset;
            if (mIsLeft)
                offset = selectionInfo.mStart;
            else
                offset = selectionInfo.mEnd;
            int newOffset = TextOffsets.getOffsetForTouch(textView, x, y - location[1], offset);
            Log.d("yangmao_offset","oldFosset:"+offset+"__newOffset:"+newOffset);
            // Nothing changes unless the offset actually moves, so small finger jitter does not
            // rebuild the span or move popups.
            if (newOffset != offset) {
                Log.d("yangmao_test3","两者不相等-----offset:"+newOffset+"____oldOffset:"+offset);
                // Removes the old span before the range changes. setSelectionRange creates a fresh
                // span for the new range.
                clearHighlight();
                if (mIsLeft) {
                    // The start handle was dragged past the fixed end, so the handles change
                    // roles. Example: with range 5..10, dragging to 12 gives range 10..12, this
                    // handle becomes the end handle, and startCursor and endCursor swap.
                    if (newOffset > mBeforeDragEnd) {
                        SelectionHandle otherHandle = getHandleFor(false);
                        toggleDirection();
                        otherHandle.toggleDirection();
                        // Now that this handle is the end handle, its later moves are measured
                        // against mBeforeDragStart, so the old end becomes that anchor.
                        mBeforeDragStart = mBeforeDragEnd;
                        SelectionHandle tempHandle = endCursor;
                        endCursor = startCursor;
                        startCursor = tempHandle;
                        setSelectionRange(mBeforeDragEnd,newOffset);
                        otherHandle.updatePosition();
                    } else if (newOffset==mBeforeDragEnd) {
                        int newEnd = Math.min(mBeforeDragEnd+1, textView.getText().length());
                        setSelectionRange(newOffset,newEnd);
                        SelectionHandle otherHandle = getHandleFor(false);
                        mBeforeDragEnd = newEnd;
                        otherHandle.updatePosition();
                    } else {
                        Log.d("yangmao_test4","selectText(offset, -1)");
                        // Passing -1 keeps the current end, so only the start moves.
                        setSelectionRange(newOffset,-1);
                    }
                    updatePosition();
                } else {
                    Log.d("yangmao_test4","offset :"+newOffset+"____mBeforeDragStart:"+ mBeforeDragStart);
                    // Mirror of the start-handle case. Dragging the end handle before the fixed
                    // start swaps roles, and the old start becomes the anchor stored in
                    // mBeforeDragEnd.
                    if (newOffset < mBeforeDragStart) {
                        SelectionHandle otherHandle = getHandleFor(true);
                        otherHandle.toggleDirection();
                        toggleDirection();
                        mBeforeDragEnd = mBeforeDragStart;
                        SelectionHandle tempHandle = startCursor;
                        startCursor = endCursor;
                        endCursor = tempHandle;
                        setSelectionRange(newOffset,mBeforeDragStart);
                        otherHandle.updatePosition();
                    } else if (newOffset==mBeforeDragStart) {
                        // Keeps at least one character by moving the start back by one. With the
                        // anchor at 0 the start argument is -1, which setSelectionRange treats as
                        // keeping the current start.
                        setSelectionRange(mBeforeDragStart-1,newOffset);
                        SelectionHandle otherHandle = getHandleFor(true);
                        mBeforeDragStart = mBeforeDragStart-1;
                        otherHandle.updatePosition();
                    } else {
                        Log.d("yangmao_test4","selectText(mBeforeDragStart, offset)");
                        setSelectionRange(mBeforeDragStart,newOffset);
                    }
                    updatePosition();
                }
            }
        }

        /**
         * Moves an existing handle popup after a drag, scroll or layout, and decides whether it
         * may be shown. A handle outside the band between the top bars and the bottom limit is
         * dismissed and its flag cleared, and showMenuRunnable later shows it again through
         * positionHandleAt.
         */
        private void updatePosition() {
            textView.getLocationInWindow(location);

            int top=0;
            int right=0;

            Layout layout = textView.getLayout();
            if(layout ==null) {
                return ;
            }

            // The bottom limit is the window y of ClickTracker's view, plus that view's height
            // when the tracker is active. With no view, the limit stays 0.
            ClickTracker tracker = ClickTracker.INSTANCE;
            View bottomView = tracker.getView();
            int textViewBottom=0;
            int tempBottomViewLocation[]=new int[2];
            if(bottomView!=null){
                bottomView.getLocationInWindow(tempBottomViewLocation);
            }

            textViewBottom = tempBottomViewLocation[1];
            if (tracker.isActive()) {
                Log.d("yangmao_scr","bottomView.getHeight():"+bottomView.getHeight());
                textViewBottom+=bottomView.getHeight();
            }

            Log.d("yangmao_bug","在这又设置了一遍show_opt_window = true");

            // The left handle sits at the bottom of the line holding mStart, converted to window
            // coordinates.
            if (mIsLeft) {
                int line = layout.getLineForOffset(selectionInfo.mStart);
                top = layout.getLineBottom(line) + getExtraY();
                Log.d("yangmao_cur","updateCursorHandle-------y:"+top +"___3个高度:"+(statusBarHeight+actionBarHeight+mToolbarHeight));
                showLeftCursor = true;
                if(top<=(statusBarHeight+actionBarHeight+mToolbarHeight)){
                    Log.d("yangmao_cur","11111111");
                    mHandlePopup.dismiss();
                    showLeftCursor=false;
                } else if(top>=textViewBottom){
                    Log.d("yangmao_cur","2222222");
                    mHandlePopup.dismiss();
                    showLeftCursor=false;
                    show_opt_window=false;
                    Log.d("yangmao_bug","右侧滑动到底部,不显示pop:"+show_opt_window);
                } else {
                    // The x offset mirrors showAt's shift, subtracting the diameter so the circle
                    // ends at the start offset. Width and height of -1 keep the popup's size.
                    show_opt_window=true;
                    mHandlePopup.update(
                            (int)layout.getPrimaryHorizontal(selectionInfo.mStart)-mWidth + getExtraX(),
                            top
                            ,-1,-1);
                }
            } else {
                right = (int) layout.getPrimaryHorizontal(selectionInfo.mEnd);
                int line = layout.getLineBottom(layout.getLineForOffset(selectionInfo.mEnd));
                Log.d("yangmao_test7","before   horizontalEnd:"+right+"__lineBottomEnd:"+line+"___mSelectionInfo.mEnd:"+selectionInfo.mEnd);
                // An end offset at x 0 means it falls at the start of a line, such as just after a
                // line break or a wrap. The handle is then placed at the right edge of the
                // previous line instead.
                if (right == 0 && selectionInfo.mEnd != 0) {
                    right = (int) layout.getLineRight(layout.getLineForOffset(selectionInfo.mEnd - 1));
                    line = layout.getLineBottom(layout.getLineForOffset(selectionInfo.mEnd - 1));
                }
                Log.d("yangmao_test7","after  horizontalEnd:"+right+"__lineBottomEnd:"+line+"___mSelectionInfo.mEnd:"+selectionInfo.mEnd);

                top = getExtraY() + line;
                Log.d("yangmao_cur","底部bottomView的坐标:"+tempBottomViewLocation[0]+"___"+tempBottomViewLocation[1]);
                Log.d("yangmao_cur","右侧的游标y:"+top+"___底部bottomView的高度:"+textViewBottom);
                showRightCursor = true;


                if(top>=textViewBottom){
                    Log.d("yangmao_cur","333333");
                    mHandlePopup.dismiss();
                    showRightCursor=false;
                    // A hidden end handle suppresses the menu only when the start handle is hidden
                    // as well, because part of the selection may still be visible.
                    if(!showLeftCursor){
                        Log.d("yangmao_bug","顶部左侧不展示，右侧滑动到底部,不显示pop:"+show_opt_window);
                        show_opt_window=false;
                    }
                } else if(top<=(statusBarHeight+actionBarHeight+mToolbarHeight)){
                    Log.d("yangmao_cur","444444");
                    mHandlePopup.dismiss();
                    showRightCursor=false;
                    show_opt_window=false;
                } else {
                    show_opt_window=true;
                    // The y passed here equals top, the end line's bottom in window coordinates.
                    mHandlePopup.update(
                            right + getExtraX(),
                            line + getExtraY(),
                            -1, -1);
                }

            }
        }

        @Override
        protected void onDraw(Canvas c) {
            // Draws a circle with a square filling one top quadrant, giving a corner that points
            // up toward the text offset. The start handle fills the upper-right quadrant and the
            // end handle fills the upper-left one.
            c.drawCircle(mPadding + mRadius, mRadius, mRadius, mHandlePaint);
            if (mIsLeft) {
                c.drawRect(mRadius + mPadding, 0, 2 * mRadius + mPadding, mRadius, mHandlePaint);
            } else {
                c.drawRect(mPadding, 0, mRadius + mPadding, mRadius, mHandlePaint);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    Log.d("yangmao_test2","MotionEvent.ACTION_MOVE");
                    // Raw screen coordinates are converted for dragTo by adding the grab offset
                    // and subtracting the diameter and marginStart. y is also raised by one text
                    // size so the offset is looked up above the handle.
                    int rawX = (int) event.getRawX();
                    int rawY = (int) event.getRawY();
                    // The menu stays hidden while dragging, and ACTION_UP or ACTION_CANCEL shows
                    // it again.
                    menu.hide();
                    Log.d("yangmao_test","rawX:"+rawX+"__rawY:"+rawY+"__mTextViewMarginStart:"+
                            marginStart+"__mTextView.getTextSize():"+textView.getTextSize()+
                            "__mwidth:"+mWidth+"__mheight:"+mHeight);
                    dragTo(rawX + mX - mWidth - marginStart
                            ,mY + rawY - mHeight - (int)textView.getTextSize());
                    // Uses the same y estimate as the drag. Within 150 pixels of the bottom limit
                    // the list is scrolled by +5, and within 100 pixels of the top bars it is
                    // scrolled by -5 through scrollCallback.
                    int cursorBottom = rawY + mY - mHeight - (int)textView.getTextSize();
                    ClickTracker tracker = ClickTracker.INSTANCE;
                    View view = tracker.getView();
                    int tempBottomViewLocation[]=new int[2];
                    if(view!=null)
                    {
                        view.getLocationInWindow(tempBottomViewLocation);
                         Log.d("yangmao_scr","bottomViewHeight:"+view.getHeight());
                    }
                    int textViewBottom = tempBottomViewLocation[1];
                    if (tracker.isActive()){
                        Log.d("yangmao_scr","bottomView.getHeight():"+view.getHeight());
                        textViewBottom+=view.getHeight();
                    }
                    Log.d("yangmao_scr","textViewBottom:"+textViewBottom+"__cursorBottom:"+cursorBottom
                            +"____3个高度:"+(statusBarHeight+actionBarHeight+mToolbarHeight)
                    );
                    // Handle dragged near the bottom: scroll the list down
                    if(cursorBottom+150>=textViewBottom){
                        Log.d("yangmao_scr","游标向下--------滑动,也需要recyclerViewhua滑动:");
                        if(scrollCallback!=null)
                            scrollCallback.onScroll(5);
                    }
                    // Handle dragged near the top bars: scroll the list up
                    if(cursorBottom-100<=(statusBarHeight+actionBarHeight+mToolbarHeight)){
                        Log.d("yangmao_scr","游标向上滑动,也需要recyclerViewhua滑动:");
                        if(scrollCallback!=null)
                            scrollCallback.onScroll(-5);
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_DOWN:
                    Log.d("yangmao_test2","MotionEvent.ACTION_DOWN");
                    // Records the anchors that dragTo compares against for the rest of this
                    // gesture.
                    mBeforeDragStart = selectionInfo.mStart;
                    mBeforeDragEnd = selectionInfo.mEnd;
                    // Stores the touch point relative to the handle's centre, for example 40 - 22
                    // = 18 for a touch at x 40 on a 44-pixel handle.
                    mX = (int) event.getX() - mWidth/2;
                    mY = (int) event.getY() - mHeight/2;
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    // Shows the menu again at the final selection once the finger lifts or the
                    // gesture is cancelled.
                    menu.show();
                    break;
            }
            return true;
        }

    }

    /**
     * Removes the observers and watcher added on long press, then removes the highlight and hides
     * the popups. resetState has to run before the handles and menu are set to null because it
     * hides them through these references, and the next long press builds new ones.
     */
    public void clearSelection() {
        textView.getViewTreeObserver().removeOnScrollChangedListener(mScrollChangedListener);
        textView.getViewTreeObserver().removeOnPreDrawListener(mPreDrawListener);
        textView.getViewTreeObserver().removeOnGlobalLayoutListener(mGlobalLayoutListener);
        textView.removeTextChangedListener(mTextWatcher);
        clearHighlight();
        resetState();

        startCursor = null;
        endCursor = null;
        menu = null;
    }

    /**
     * The event itself is ignored. Any touch passed here ends the current selection.
     */
    public void dispatchTouch(MotionEvent event) {
        Log.d("yangmao_zui","dispatchTouch");
        clearSelection();
    }

    /**
     * Setting selectionIdle makes any showMenuRunnable already posted return without showing
     * anything.
     */
    private void resetState() {
        selectionIdle = true;
        if (startCursor != null)
            startCursor.hidePopup();
        if (endCursor != null)
            endCursor.hidePopup();
        if (menu != null)
            menu.hide();
    }

    /**
     * Treats both ASCII and full-width period, exclamation and question marks as sentence ends.
     */
    private boolean isSentenceEnd(char ch) {
        switch (ch) {
            case '\u3002': // Full-width period
            case '\uff01': // Full-width exclamation
            case '\uff1f': // Full-width question
            case '.':
            case '!':
            case '?':
                return true;
            default:
                return false;
        }
    }

    /**
     * Scans left to just after the previous sentence mark or newline, then skips whitespace.
     * Example: "Hi. Bye" at offset 5 stops after '.' at 3 and skips the space, returning 4. An
     * out-of-range offset returns 0.
     */
    private int findSentenceStart(CharSequence text, int offset) {
        if (offset < 0 || offset > text.length()) return 0;
        int i = offset;

        // Move left until a sentence end or newline
        while (i > 0 && !isSentenceEnd(text.charAt(i - 1))) {
            // At a newline, scanning forward from just past it skips blank lines and whitespace,
            // so the start lands on the first visible character of the following text.
            if (text.charAt(i - 1) == '\n') {
                // Found line break, skip following blank lines
                int lineEnd = i;
                while (lineEnd < text.length() && (text.charAt(lineEnd) == '\n' || Character.isWhitespace(text.charAt(lineEnd))))
                    lineEnd++;
                i = lineEnd;
                break;
            }
            i--;
        }

        // Skip leading whitespace
        while (i < text.length() && Character.isWhitespace(text.charAt(i)))
            i++;

        return i;
    }

    /**
     * This returns the index just past the next sentence mark, or the text length if there is
     * none. An offset equal to the length returns the length. For example, "Hi. How are you?" at
     * offset 6 gives 16.
     */
    private int findSentenceEnd(CharSequence text,int offset) {
        // An out-of-range offset returns 0 rather than throwing.
        if (offset < 0 ||offset > text.length()) return 0;

        int i = offset;
        // Walks right until it reaches a sentence mark. Newlines do not stop this scan.
        while (i < text.length() && !isSentenceEnd(text.charAt(i)))
            i++;

        // Include the sentence delimiter
        if (i < text.length() && isSentenceEnd(text.charAt(i)))
            i++;

        return i;
    }

    /**
     * Returns the index just past the previous '\n', or 0. Example: "ab\ncd" at offset 4 gives 3.
     */
    private int findLineStart(CharSequence text, int offset) {
        if (offset < 0 || offset > text.length()) return 0;

        int i = offset;
        while (i > 0 && text.charAt(i - 1) != '\n')
            i--;

        return i;
    }

    /**
     * Returns the index of the next '\n', or the length if there is none, so the newline itself is
     * not selected. Example: "ab\ncd" at offset 1 gives 2.
     */
    private int findLineEnd(CharSequence text, int offset ) {
        if (offset < 0 || offset > text.length()) return 0;

        int i = offset;
        while (i < text.length() && text.charAt(i) != '\n')
            i++;

        return i;
    }

    /**
     * Collects options for one TextView. Colors are ARGB ints, and selectable=false makes a long
     * press take the whole text without handles or highlight.
     */
    public static class SelectionBuilder {
        private TextView textView;
        private int highlightColor = 0x335EFF33; // Default highlight color
        public boolean selectable=true;
        public int cursorColor=0xFF1D4EFF;
        /**
         * Handle size value, passed to TextOffsets.dpToPx to get the handle diameter in pixels.
         */
        public float handleTextSize = 22.0f;

        public SelectionBuilder(TextView textView) {
            this.textView = textView;
        }

        public SelectionBuilder setHighlightColor(int attr) {
            this.highlightColor = attr;
            return this;
        }

        public SelectionBuilder setCursorColor(int attr) {
            this.cursorColor = attr;
            return this;
        }

        public SelectionBuilder setHandleTextSize(float handleTextSize) {
            this.handleTextSize = handleTextSize;
            return this;
        }

        public SelectionBuilder setSelectable(boolean selectable) {
            this.selectable = selectable;
            return this;
        }

        /**
         * Each call builds a new helper, which attaches its listeners to the TextView, and
         * installs it as the shared instance.
         */
        public TextSelectionHelper create() {
            setInstance(new TextSelectionHelper(this));
            return getInstance();
        }

    }

    /**
     * The TextView's window x, captured on the first pre-draw while it is still 0 and subtracted
     * from raw x during handle drags.
     */
    private int marginStart=0;
    /**
     * True while no selection is active. onLongPressSelect and delayShow set it to false, and
     * resetState sets it back to true.
     */
    private boolean selectionIdle = true;
    /**
     * Posts delayedShowRunnable on the main thread. Removing it before each post debounces bursts
     * of scroll and layout events.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean pendingShow;

    public void setScrollCallback(ScrollCallback scrollCallback) {
        this.scrollCallback = scrollCallback;
    }

    /**
     * Called with dy +5 or -5 while a handle is dragged near the bottom limit or the top bars.
     */
    public interface ScrollCallback {
        void onScroll(int dy);
    }

    /**
     * Receives the selected text on each range change in setSelectionRange and again when the copy
     * button is pressed.
     */
    public interface CopyCallback {
        void onCopy(String text);
    }

    public void setCopyCallback(CopyCallback copyCallback) {
        this.copyCallback = copyCallback;
    }

    /**
     * When this is not empty, a copy click also records a tracking event for it.
     */
    public void setAnswerIdText(String answerId) {
        this.answerId = answerId;
    }

    /**
     * Copies the builder's options, converts the handle size to pixels, and reads the bar heights
     * that form the top limit before installing the listeners.
     */
    private TextSelectionHelper(SelectionBuilder builder) {
        this.builder = builder;
        this.textView = builder.textView;
        this.context = textView.getContext();
        this.highlightColor = builder.highlightColor;
        this.cursorColor = builder.cursorColor;
        this.handleSize = TextOffsets.dpToPx(context,builder.handleTextSize);
        statusBarHeight = WindowUtil.getStatusBarHeight(context);
        actionBarHeight = textView.getContext().getResources().getDimensionPixelSize(R.dimen.text_selection_action_bar_height);
        mToolbarHeight = textView.getContext().getResources().getDimensionPixelSize(R.dimen.text_selection_toolbar_height);
        initListeners();
    }

    /**
     * Passing -1 keeps that bound, and a reversed range is swapped. Example: setSelectionRange(12,
     * -1) with mEnd 8 gives 8..12. Without a Spannable only the bounds are stored.
     */
    private void setSelectionRange(int start, int end) {
        Log.d("yangmao_test4","startPos:"+start+"____endPos:"+end);
        if(start!=-1)
            selectionInfo.mStart = start;
        if(end!=-1)
            selectionInfo.mEnd = end;
        if (selectionInfo.mStart > selectionInfo.mEnd) {
            int temp = selectionInfo.mStart;
            selectionInfo.mStart = selectionInfo.mEnd;
            selectionInfo.mEnd = temp;
        }
        if (spannable == null)
            return;
        if (selectionSpan == null)
            selectionSpan = new BackgroundColorSpan(highlightColor);
        selectionInfo.mLabel = spannable.subSequence(selectionInfo.mStart, selectionInfo.mEnd).toString();
        // Setting a span that is already attached moves it to the new range, so a single highlight
        // exists.
        spannable.setSpan(selectionSpan, selectionInfo.mStart, selectionInfo.mEnd,Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        if(copyCallback!=null){
            copyCallback.onCopy(selectionInfo.mLabel);
        }
    }

    /**
     * Re-setting the text as SPANNABLE makes getText return a Spannable, which onLongPressSelect
     * needs for the highlight span.
     */
    private void initListeners() {
        // Ensure Spannable text
        textView.setText(textView.getText(), TextView.BufferType.SPANNABLE);

        // Long press listener to start selection

        textView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A new long press starts with both handles allowed to show.
                showRightCursor = true;
                showLeftCursor = true;
                ClickTracker tracker = ClickTracker.INSTANCE;
                tracker.dismissTextView();
                tracker.setTextView((CopyableTextView) textView);
                textView.getViewTreeObserver().addOnGlobalLayoutListener(mGlobalLayoutListener);
                textView.getViewTreeObserver().addOnPreDrawListener(mPreDrawListener);
                textView.getViewTreeObserver().addOnScrollChangedListener(mScrollChangedListener);
                textView.addTextChangedListener(mTextWatcher);
                onLongPressSelect(touchX, touchY);
                return true;
            }
        });
        textView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves the event to the view, so long-click detection still runs
                // after the coordinates are stored.
                touchX =(int) event.getX();
                touchY =(int)event.getY();
                return false;
            }
        });

        textView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {

            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                    // Selection state is dropped when the view leaves the window, so its popups do
                    // not stay on screen.
                    clearSelection();
            }
        });


        // Repositions handles after any layout pass, then schedules a show 100 ms after the last
        // layout in a burst.
        mGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Log.d("yangmao_zui","onGlobalLayout");
                if (startCursor != null)
                    startCursor.updatePosition();
                if (endCursor != null)
                    endCursor.updatePosition();
                mainHandler.removeCallbacks(delayedShowRunnable);
                mainHandler.postDelayed(delayedShowRunnable,100);
            }
        };

        mPreDrawListener = new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // A pending show is turned into a delayed menu show on the next frame.
                if(pendingShow) {
                    pendingShow = false;
                    showMenuAfter(100);
                }
                // Measured once, on the first pre-draw that happens while marginStart is still 0.
                if(marginStart==0) {
                    int[] location = new int[2];
                    textView.getLocationInWindow(location);
                    int left = location[0]; // 控件左侧X坐标
                    marginStart = left;
                }
                return true;
            }
        };

        mScrollChangedListener = new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                Log.d("yangmao_zui","滑动");
                // Hides the menu right away while scrolling, keeps the handles tracking the text,
                // and shows everything again 100 ms after scrolling stops.
                if(menu!=null)
                menu.hide();
                if (startCursor != null)
                    startCursor.updatePosition();
                if (endCursor != null)
                    endCursor.updatePosition();
                mainHandler.removeCallbacks(delayedShowRunnable);
                mainHandler.postDelayed(delayedShowRunnable,100);
            }
        };

        mTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any text change makes the stored offsets meaningless, so the selection is
                // cleared.
                clearSelection();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };

        // clearSelection sets the menu to null, and onLongPressSelect creates a new one when
        // needed.
        menu = new SelectionMenu(context);
    }



    /**
     * Marks the selection active and shows it 100 ms later, roughly 200 ms after the last scroll
     * or layout event in total.
     */
    private void delayShow() {
        selectionIdle = false;
        showMenuAfter(100);
    }

    /**
     * Only the newest request survives because a pending run is removed first. A delay of 0 or
     * less runs the runnable immediately on the calling thread.
     */
    private void showMenuAfter(int delay) {
        textView.removeCallbacks(showMenuRunnable);
        if(delay<=0) {
            showMenuRunnable.run();
        } else {
            textView.postDelayed(showMenuRunnable, delay);
        }
    }

    /**
     * Shows the menu and each handle according to the flags set by updatePosition. Handles are
     * only touched when the builder is selectable.
     */
    private final Runnable showMenuRunnable = new Runnable() {
        @Override
        public void run() {
            if(selectionIdle)
                return;
            Log.d("yangmao_bug","滑动结束---mOperateWindow.show()======show_opt_window:"+show_opt_window+"___left_show_cursor:"+showLeftCursor+"___right_show_cursor:"+showRightCursor);
            if (menu != null && show_opt_window) {
                Log.d("yangmao_sc","滑动结束---mOperateWindow.show()");
                menu.show();
            }
            if(builder.selectable) {
                if (startCursor != null && showLeftCursor) {
                    Log.d("yangmao_sc", "滑动结束---showCursorHandle(mStartHandle)");
                    positionHandleAt(startCursor);
                } else if (startCursor != null && !showLeftCursor) {
                    Log.d("yangmao_sc", "滑动结束---左侧游标不展示 才对");
                    startCursor.hidePopup();
                }
                if (endCursor != null && showRightCursor)
                    positionHandleAt(endCursor);
                else if (endCursor != null && !showRightCursor) {
                    Log.d("yangmao_sc", "滑动结束---右侧游标不展示 才对");
                    endCursor.hidePopup();
                }
            }
        }
    };

    private final Runnable delayedShowRunnable = new Runnable() {
        @Override
        public void run() {
            TextSelectionHelper.this.delayShow();
        }
    };

    /**
     * Clears the label and detaches the span but keeps spannable, so a later setSelectionRange can
     * highlight again.
     */
    private void clearHighlight() {
        selectionInfo.mLabel = null;
        if (spannable != null && selectionSpan != null) {
            spannable.removeSpan(selectionSpan);
            selectionSpan = null;
        }
    }

    /**
     * Finds the layout position of the handle's offset at its line's bottom, then lets showAt turn
     * it into window coordinates and show the popup.
     */
    private void positionHandleAt(SelectionHandle handle) {

        Layout layout = textView.getLayout();
        if (layout == null) return;

        int offset, line;
        int x = 0, y = 0;

        if (handle.mIsLeft) {
            offset = selectionInfo.mStart;
            x = (int) layout.getPrimaryHorizontal(offset);
            line = layout.getLineForOffset(offset);
            y = layout.getLineBottom(line);
        } else {
            offset = selectionInfo.mEnd;
            x = (int) layout.getPrimaryHorizontal(offset);
            line = layout.getLineForOffset(offset);
            y = layout.getLineBottom(line);
            // 修复换行符位置的问题
            if (x == 0 && selectionInfo.mEnd != 0) {
                // An end offset at x 0 lies at the start of a line, so the handle is placed at the
                // right edge of the previous line instead.
                x = (int) layout.getLineRight(layout.getLineForOffset(selectionInfo.mEnd - 1));
                y = layout.getLineBottom(layout.getLineForOffset(selectionInfo.mEnd - 1));
            }
        }
        handle.showAt(x,y); // 使用调整后的坐标
    }

    /**
     * Replaces any earlier selection: hides the popups, removes the highlight, creates the handles
     * if needed, then maps the touch point to an offset and expands it to a sentence.
     */
    public void onLongPressSelect(int x, int y) {
        resetState();
        clearHighlight();
        selectionIdle = false;
        int start=0, end=0;
        if (startCursor == null)
            startCursor = new SelectionHandle(true);
        if (endCursor == null)
            endCursor = new SelectionHandle(false);
        int offset = textView.getOffsetForPosition(x, y);
        CharSequence text = textView.getText();
        start = findSentenceStart(text,offset);
        end = findSentenceEnd(text,offset);
        Log.d("yangmao_test5","startOffset:"+start+"____endOffset:"+end);

        // Falls back to the line when the sentence is empty or covers the whole text. Example:
        // "Hello\nWorld" at offset 2 gives sentence 0..11, the full length, so the line range 0..5
        // is used.
        if( start==end || (start==0 && end==text.length()) ) {
            // Fallback to line selection
            start = findLineStart(text,offset);
            end = findLineEnd(text,offset);
        }
        // A non-selectable view always copies everything, so the range becomes the full text.
        if (!builder.selectable && text.length()>0 ) {
            start = 0;
            end = text.length();
        }

        if (textView.getText() instanceof Spannable)
            spannable = (Spannable) textView.getText();
        // Nothing is shown for empty text or when the start lies at the end of the text.
        if (spannable != null && start < textView.getText().length()) {
            if(builder.selectable){
                setSelectionRange(start,end);
                positionHandleAt(startCursor);
                positionHandleAt(endCursor);
            } else {
                // Without selection support the bounds are stored only for menu placement, with no
                // span and no handles.
                if(start!=-1)
                    selectionInfo.mStart = start;
                if(end!=-1)
                    selectionInfo.mEnd = end;
            }

            if(menu==null)
                menu = new SelectionMenu(context);
            menu.show();
        }
    }

    /**
     * Popup with a copy button, centred over the selection. It sits above the first selected line,
     * or below the last one when there is not enough room above.
     */
    private class SelectionMenu {
        private ImageView copyIcon;
        PopupWindow menuPopup;
        View contentView;
        int contentWidth;
        int contentHeight;
        int[] location = new int[2];

        public SelectionMenu(final Context context) {
            contentView = LayoutInflater.from(context).inflate(R.layout.text_selection_operate_popup, null);
            // Measuring with UNSPECIFIED specs gives the content's natural size before it is
            // shown, which is needed to centre it.
            contentView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            contentWidth = contentView.getMeasuredWidth();
            contentHeight = contentView.getMeasuredHeight();
            // Not focusable, so touches outside it still reach the text and the handles.
            menuPopup = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
            menuPopup.setClippingEnabled(false);
            // copy icon
            copyIcon = contentView.findViewById(R.id.iv_copy);
            // copy button
            contentView.findViewById(R.id.iv_copy_parent).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // In selectable mode the selected label is copied, otherwise the whole trimmed
                    // text. Either way the selection is cleared afterwards.
                    ClipboardManager clipboardManager = (ClipboardManager) TextSelectionHelper.this.context.getSystemService(Context.CLIPBOARD_SERVICE);
                    if (builder.selectable) {
                        ClipData clip = ClipData.newPlainText(selectionInfo.mLabel, selectionInfo.mLabel);
                        clipboardManager.setPrimaryClip(clip);
                        if(copyCallback != null)
                            copyCallback.onCopy(selectionInfo.mLabel);
                    } else {
                        clipboardManager.setText(textView.getText().toString().trim());
                        if(copyCallback != null)
                            copyCallback.onCopy(textView.getText().toString().trim());
                    }
                    Toast.makeText(context,"复制成功", Toast.LENGTH_LONG).show();
                    clearSelection();
                    if(!TextUtils.isEmpty(answerId)){
                        AvatarHelper.trackEvent("User_click", "answer_func_copy",
                                EventData.Param.answerCopy(answerId,"copypart"));
                    }
                }
            });
        }

        public void hide() {
            menuPopup.dismiss();
        }

        /**
         * Works out the horizontal span of the selection on the first line and centres the popup
         * over it in window coordinates.
         */
        public void show() {
            textView.getLocationInWindow(location);
            Layout layout = textView.getLayout();
            if (layout == null) return;

            // 获取选中文本的起始和结束行号
            int startLine = layout.getLineForOffset(selectionInfo.mStart);
            int endLine = layout.getLineForOffset(selectionInfo.mEnd);
            Log.d("yangmao_cal","startLine:"+startLine+"____endLine:"+endLine+"____mSelectionInfo.mStart:"+selectionInfo.mStart+"____mSelectionInfo.mEnd:"+selectionInfo.mEnd);

            // 获取选中文本的水平位置
            int fontSize = (int) textView.getTextSize();
            int horizontalStart = (int) layout.getPrimaryHorizontal(selectionInfo.mStart);
            int horizontalEnd;

            // On one line the span runs from the start x to the end x. Across lines it runs from
            // the start x to just past the first line's last character, using the font size as
            // that character's width.
            if (startLine == endLine) {
                // 单行文本
                horizontalEnd = (int) layout.getPrimaryHorizontal(selectionInfo.mEnd);
            } else {
                // 多行文本
                if (selectionInfo.mEnd == layout.getLineEnd(endLine - 1)) {
                    // 最后一个字符是换行符
                    endLine = endLine - 1;
                }
                // When mEnd equals the end of the previous line, the selection stops at a line
                // break, so that previous line counts as the last selected line.
                horizontalEnd = (int) layout.getPrimaryHorizontal(layout.getLineEnd(startLine) - 1) + fontSize;
            }

            // 计算菜单位置
            int paddingLeft = textView.getPaddingLeft();
            // The popup is centred on the span's midpoint. Example: start x 40, end x 200, window
            // x 0, padding 16 and content width 100 give 80 + 40 + 16 - 50 = 86.
            int x = (horizontalEnd - horizontalStart) / 2 + horizontalStart + location[0] + paddingLeft - contentWidth / 2;
            // Puts the popup's bottom edge at the top of the first selected line.
            int y = layout.getLineTop(startLine) + location[1] - contentHeight;

            Log.d("yangmao_cal","after calculate startLine:"+startLine+"____endLine:"+endLine+"____mSelectionInfo.mStart:"+selectionInfo.mStart+
                    "____mSelectionInfo.mEnd:"+selectionInfo.mEnd+"____posX:"+x+"____posY:"+y
            +"____firstCharX:"+horizontalStart+"____lastCharX:"+horizontalEnd);
            menuPopup.setElevation(8);
            // With room above, the popup uses the down-arrow background and a 16 dp icon margin.
            // Otherwise it moves below the last line with the up-arrow background and a 23 dp
            // margin.
            if (y >= contentHeight + 6) { //可在上部展示
                contentView.setBackground(context.getResources().getDrawable(R.drawable.copy_operate_bg_arrow_down));
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) copyIcon.getLayoutParams();
                params.topMargin = TextOffsets.dpToPx(context,16);
                copyIcon.setLayoutParams(params);
            } else {
                // 转换坐标到TextView
                y = layout.getLineBottom(endLine) + location[1];
                int extraOffset = context.getResources().getDimensionPixelSize(R.dimen.text_selection_extra_offset);
                // In non-selectable mode there are no handles, and the popup below is pushed down
                // by an extra offset.
                y =!builder.selectable?y + extraOffset:y;
                // Below the text the popup centres on the last line's span instead: from the start
                // x on a single line, or from the line start when several lines are selected.
                if(startLine == endLine) { // 处理只有一行的情况
                    if(selectionInfo.mEnd !=layout.getLineEnd(endLine)) {
                        horizontalStart = (int) layout.getPrimaryHorizontal(selectionInfo.mStart);
                        horizontalEnd = (int) layout.getPrimaryHorizontal(selectionInfo.mEnd);
                    } else  {
                        horizontalStart = (int) layout.getPrimaryHorizontal(selectionInfo.mStart);
                        horizontalEnd = (int) layout.getPrimaryHorizontal(layout.getLineEnd(endLine) - 1)+fontSize; // 至少一个字符
                    }
                } else {
                    horizontalStart = (int) layout.getPrimaryHorizontal(layout.getLineStart(endLine)); // 多行 ,起始点
                    if (selectionInfo.mEnd !=layout.getLineEnd(endLine)) {
                        horizontalEnd = (int) layout.getPrimaryHorizontal(selectionInfo.mEnd); // 选中到文本
                    } else {
                        horizontalEnd = (int) layout.getPrimaryHorizontal(layout.getLineEnd(endLine) - 1)+fontSize; // 至少一个字符
                    }
                }
                x = (horizontalEnd - horizontalStart) / 2 + horizontalStart + paddingLeft + location[0] - contentWidth / 2;
                contentView.setBackground(context.getResources().getDrawable(R.drawable.copy_operate_bg_arrow_up));
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) copyIcon.getLayoutParams();
                params.topMargin = TextOffsets.dpToPx(context,23);
                copyIcon.setLayoutParams(params);

                // Below the text, the menu is not shown while the end handle is hidden.
                if(!showRightCursor) {
                    Log.d("yangmao_bug","在这里再做一次校验，如果左侧游标不显示，则opt pop也不展示");
                    return;
                }
            }
            Log.d("yangmao_cal","final mWindow show  posX:"+x+"____posY:"+y);
            menuPopup.showAtLocation(textView, Gravity.NO_GRAVITY, x + 0, y + 0);
        }
    }

}
