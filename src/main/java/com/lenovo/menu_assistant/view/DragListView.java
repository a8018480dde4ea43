/*
 * A ListView whose rows can be dragged vertically. On touch-down over a row the listener accepts,
 * dispatchTouchEvent snapshots the row into dragBitmap, and dispatchDraw paints that bitmap over
 * the rows at the finger's height. Each move runs onDragMove, which walks positions from
 * lastPosition to the row under the finger and lets handleDragPosition ask the listener to swap
 * one step at a time; the listener reorders its own data in onDragSwap. In the edge zones set by
 * onSizeChanged, autoScroll shifts the list and reposts scrollRunnable so scrolling continues
 * while the finger rests; stopDrag reports onDragEnd and resets the shared state.
 */
package com.lenovo.menu_assistant.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListView;

import com.lenovo.lasf.util.Log;

/**
 * 支持拖拽项
 */
public class DragListView extends ListView {

    public DragListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // 关闭硬件加速，使用软件绘制
        setLayerType(ListView.LAYER_TYPE_SOFTWARE, null);
        // Scaled touch slop. autoScroll scrolls only once the finger has moved this far from downY
        // toward the edge, so a drag begun inside an edge zone does not scroll at once.
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        scrollStep = -1;
        // autoScroll posts this with postDelayed, so it runs on the UI thread. Clearing
        // scrollPosted lets the next autoScroll post again. While a drag is live it replays
        // onDragMove at the last touchY, so the list keeps scrolling with no new touch events.
        scrollRunnable = new Runnable() {
            @Override
            public void run() {
                // 还原标识位
                scrollPosted = false;
                if (dragBitmap != null) {
                    lastMoveTime = System.currentTimeMillis();
                    onDragMove((int) touchY);
                    invalidate();
                }
            }
        };
    }

    /**
     * 拖动监听事件
     */
    public interface DragItemListener {

        /**
         * 判断是否可以开始拖动，暂时不针对子控件左右滑动
         *
         * @return 返回true，表示可以拖动当前项，false则表示不能
         */
        boolean canStartDrag(View itemView, int x, int y);

        /**
         * 准备开始拖动
         */
        void onDragPrepare(View itemView);

        /**
         * 开始拖动回调
         */
        void onDragStart(int position, View itemView);

        /**
         * 判断是否可以交换位置
         *
         * @param originPos 被拖动项的源位置
         * @param targetPos 要交换的目标位置
         * @return 返回true表示可以与目标项交换，否则反之
         */
        boolean canSwapPosition(int originPos, int targetPos);

        /**
         * 允许替换位置的回调
         *
         * @param originPos   被拖动项的源位置
         * @param targetPos   要交换的目标位置
         * @param originView  被拖动项
         * @param targetView  被替换的目标项
         */
        void onDragSwap(int originPos, int targetPos, View originView, View targetView);

        /**
         * 拖动结束的回调
         *
         * @param position 最后被拖动到的目标位置
         * @param itemView 被拖动项
         * @param moveY    拖动的y轴距离
         */
        void onDragEnd(int position, View itemView, int moveY, int itemTop, int itemBottom);

        /**
         * 创建替换拖动的Bitmap
         *
         * @param ownView        被拖动的ItemView
         * @param originBitmap   默认生成的Bitmap
         * @return 拖动时绘制的View
         */
        Bitmap createDragBitmap(View ownView, Bitmap originBitmap);
    }

    public String logTag = "DragListView";

    /** 屏幕滑动的最小距离 */
    public int touchSlop;
    /** 被拖动的截图镜像 */
    public Bitmap dragBitmap;
    /** 被拖动项上一次所在的位置 */
    public int lastPosition;
    /** 当前拖动被移动到的位置 */
    public int dragPosition;
    /** 拖动View在Y轴上顶部的偏移 */
    public int dragOffsetY;
    /** 随手指移动的Y坐标 */
    public int dragY;
    /** 随手指移动的X坐标 */
    public int touchX;
    /** 是否拖动通知过 */
    public boolean dragStartNotified = false;
    /** dispatchTouchEvent()收到ACTION_DOWN时的x */
    public int downX;
    /** dispatchTouchEvent()收到ACTION_DOWN时的y */
    public int downY;
    /** 当前item拖动的View */
    public View dragView;
    /** 拖动事件监听 */
    public DragItemListener dragListener;
    /** 记录上次执行延迟移动的时间 */
    public long lastMoveTime;
    /** 判断当前是否已发起延迟移动消息，每次移动消息执行后设置回false  */
    public boolean scrollPosted = false;
    /** 到底后被拖动项绘制位置的移动距离 */
    public int scrollStep = -1;
    /** 到底后被拖动项回移的目标Y坐标 */
    public int autoScrollY = -1;
    /** 列表滑动到底的标识 */
    public boolean reachedBottom = false;
    /** 延时自动移动的runnable */
    public Runnable scrollRunnable;
    /** 底部的top值 */
    public int dragTop = -1;
    /** 列表滑动范围，越过了上下滑动范围，则自动滚动 */
    public int topScrollZone;
    /**
     * Y below which autoScroll scrolls toward later rows. onSizeChanged sets it to the view height
     * minus topScrollZone, so both zones are equally deep; a 1200 px list with a 160 px zone gives
     * 1040.
     */
    public int bottomScrollZone;
    /** 记录上次触摸事件产生的Y轴距离 */
    public float touchY;

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        if (dragBitmap != null && !dragBitmap.isRecycled()) {
            // 小于列表底部，根据手指的移动绘制被拖动的View
            if (!reachedBottom) {
                // Subtracting dragOffsetY keeps the grabbed point under the finger: grabbed 30 px
                // below the row top with the finger at y 500, the bitmap's top is drawn at 470.
                canvas.drawBitmap(dragBitmap, 0, dragY - dragOffsetY, null);
            }
            else {
                // 拖动项滑动到底部后，自动移动时的效果
                if (autoScrollY < dragTop && autoScrollY != -1) {
                    // 被拖动项的top每次渲染移动distance / 5个像素，视觉上较慢地向上移动
                    if (scrollStep < 0) {
                        // scrollStep is fixed once per drag, since stopDrag resets it to -1, as
                        // the whole distance from dragTop to autoScrollY. Each redraw then moves
                        // by the same fifth: from 900 to 700 the step is 200, and dragTop goes
                        // 860, 820 and so on until it is no longer above autoScrollY. A distance
                        // under 5 px gives a step of 0. Progress happens only on redraws triggered
                        // elsewhere.
                        scrollStep = dragTop - autoScrollY;
                    }
                    dragTop -= scrollStep / 5;
                }
                // Once reachedBottom is set, the bitmap stops following the finger and is drawn at
                // dragTop, which handleDragPosition seeded from dragY.
                canvas.drawBitmap(dragBitmap, 0, dragTop - dragOffsetY, null);
            }
        }
    }

    /**
     * 拖动事件分发处理
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                stopDrag();
                downX = (int) event.getX();
                downY = (int) event.getY();
                int position = pointToPosition(downX, downY);
                if (position == INVALID_POSITION) {
                    return super.dispatchTouchEvent(event);
                }
                dragPosition = position;
                lastPosition = position;
                // getChildAt takes an index among the visible children, not an adapter position:
                // position 12 with first visible position 10 is child 2. The cast requires every
                // row to be a ViewGroup.
                int mapPos = dragPosition - getFirstVisiblePosition();
                ViewGroup itemView = (ViewGroup) getChildAt(mapPos);
                if (itemView != null && dragListener != null
                        && dragListener.canStartDrag(itemView, downX, downY)) {
                    dragOffsetY = downY - itemView.getTop();
                    dragListener.onDragPrepare(itemView);
                    itemView.setDrawingCacheEnabled(true);
                    dragBitmap = Bitmap.createBitmap(itemView.getDrawingCache());
                    itemView.setDrawingCacheEnabled(false);
                    // 获取需要绘制的替换图
                    Bitmap customerBitmap = dragListener.createDragBitmap(itemView, dragBitmap);
                    // 若返回不为空，则替换为该图
                    if (customerBitmap != null) {
                        dragBitmap = customerBitmap;
                    }
                    // Cleared so that the first ACTION_MOVE fires onDragStart. A touch that never
                    // moves still gets onDragEnd from stopDrag but never gets onDragStart.
                    dragStartNotified = false;
                    dragY = downY;
                    touchX = downX;
                    dragView = itemView;
                    invalidate();
                    // Returning without calling super keeps the list and its rows from seeing the
                    // gesture, so they neither scroll nor press while a drag is armed.
                    return true;
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (dragBitmap != null) {
                    if (!dragStartNotified) {
                        dragListener.onDragStart(dragPosition, dragView);
                        dragStartNotified = true;
                    }

                    int moveY = (int) event.getY();
                    // Clamped to [0, height], so a finger outside the list still maps into the
                    // nearest edge zone: y -40 becomes 0, which lies inside topScrollZone.
                    if (moveY < 0) {
                        moveY = 0;
                    } else if (moveY > getHeight()) {
                        moveY = getHeight();
                    }
                    touchY = moveY;
                    // onDragMove runs before dragY is updated, so a bottom hit in
                    // handleDragPosition stores the previous event's y as dragTop.
                    onDragMove(moveY);
                    dragY = moveY;
                    touchX = (int) event.getX();
                    invalidate();
                    return true;
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
            // The final finger position is recorded first because stopDrag passes touchX and dragY
            // to onDragEnd.
            case MotionEvent.ACTION_UP: {
                if (dragBitmap != null) {
                    touchX = (int) event.getX();
                    dragY = (int) event.getY();
                    stopDrag();
                    invalidate();
                    return true;
                }
                break;
            }
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * 拖动结束
     */
    public void stopDrag() {
        // Only an active drag is reported. The stopDrag that the next ACTION_DOWN runs after an
        // ACTION_UP therefore fires no second onDragEnd.
        if (dragBitmap != null) {
            dragBitmap.recycle();
            dragBitmap = null;
            if (dragListener != null) {
                // 将最终拖动的位置通知监听者
                dragListener.onDragEnd(dragPosition, dragView, dragY - dragOffsetY, touchX, dragY);
            }
        }
        // The auto-scroll markers go back to -1 and false, so the next drag recomputes autoScrollY
        // and scrollStep from scratch.
        reachedBottom = false;
        autoScrollY = -1;
        scrollStep = -1;

        if(dragView != null) {
            dragView = null;
        }
        scrollPosted = false;
        removeCallbacks(scrollRunnable);
    }

    /**
     * 处理被拖动项的每次移动过程
     *
     * @param moveY
     */
    public void onDragMove(int moveY) {
        Log.d(logTag, "onMove: width : " + getWidth() / 2 + " moveY : " + moveY);
        int endPos = pointToPosition(getWidth() / 2, moveY);
        Log.d(logTag, "onMove: endPos : " + endPos);

        if (endPos == INVALID_POSITION) {
            autoScroll(moveY);
            return;
        }

        Log.d(logTag, "onMove: mLastPosition : " + lastPosition + " endPos : " + endPos);
        // Every position from lastPosition to endPos is visited in the direction of travel, so a
        // fast move over several rows still swaps one step at a time: from 3 to 6 it visits 3, 4,
        // 5 and 6. Positions whose rows are off screen are skipped.
        if (lastPosition <= endPos) {
            for (int i = lastPosition ; i <= endPos ; i++) {
                int childPos = i - getFirstVisiblePosition();
                Log.d(logTag, "onMove: i : " + i + " getFirstVisiblePosition : " + getFirstVisiblePosition());
                if (childPos < getChildCount() && childPos >= 0) {
                    View childView = getChildAt(childPos);
                    int childTop = childView.getTop();
                    int childPosition = pointToPosition(0, childTop);
                    if(childPosition != INVALID_POSITION) {
                        dragPosition = childPosition;
                    }
                    if (childTop < getChildAt(0).getTop()) {
                        dragPosition = 0;
                    } else if (childTop > getChildAt(getChildCount()-1).getBottom()){
                        dragPosition = getAdapter().getCount() - 1;
                    }
                    // handleDragPosition moves lastPosition after each allowed swap, so the next
                    // position in the loop is compared with the new slot.
                    handleDragPosition(childTop);
                }
            }
        }else {
            for (int i = lastPosition ; i >= endPos ; i--) {
                int childPos = i - getFirstVisiblePosition();
                Log.d(logTag, "onMove: i : " + i + " getFirstVisiblePosition : " + getFirstVisiblePosition());
                if (childPos < getChildCount() && childPos >= 0) {
                    View childView = getChildAt(childPos);
                    int childTop = childView.getTop();
                    int childPosition = pointToPosition(0, childTop);
                    if(childPosition != INVALID_POSITION) {
                        dragPosition = childPosition;
                    }
                    if (childTop < getChildAt(0).getTop()) {
                        dragPosition = 0;
                    } else if (childTop > getChildAt(getChildCount()-1).getBottom()){
                        dragPosition = getAdapter().getCount() - 1;
                    }
                    handleDragPosition(childTop);
                }
            }
        }
        autoScroll(moveY);
    }

    /**
     * 判断换是否到了上/下一位，是则回调onDragSwap()
     * @param moveY
     */
    public final void handleDragPosition(int moveY) {
        if (dragPosition != lastPosition && dragListener != null) {
            if(dragListener.canSwapPosition(lastPosition, dragPosition)) {
                reachedBottom = false;
                // 允许交换位置，则通知监听者
                View lastView = dragView;
                // dragView becomes the row now at the target slot. getChildAt returns null when
                // that slot is off screen.
                View newView = dragView = getChildAt(dragPosition - getFirstVisiblePosition());
                dragListener.onDragSwap(lastPosition, dragPosition, lastView, newView);
                lastPosition = dragPosition;
            }else {
                // 滑动到底
                if (dragPosition == getAdapter().getCount() - 1 && !reachedBottom) {
                    // A refused swap at the last adapter position marks the bottom once per drag
                    // and freezes the bitmap at dragY. dispatchDraw then eases it up toward
                    // autoScrollY.
                    reachedBottom = true;
                    dragTop = dragY;
                }
            }
        }
    }

    /**
     * 获取当前拖动代理对象
     */
    public DragItemListener getDragListener() {
        return dragListener;
    }

    /**
     * 设置拖动事件监听者
     *
     * @param dragListener
     */
    public void setDragItemListener(DragItemListener dragListener) {
        this.dragListener = dragListener;
    }

    /**
     * 列表高宽发生变化时的回调
     *
     * @param w 新的宽
     * @param h 新的高
     * @param oldw 旧的宽
     * @param oldh 旧的高
     */
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The edge zones are 80 dp deep; at density 2.0 that is 160 px.
        topScrollZone = dpToPx(getContext(), 80);
        bottomScrollZone = h - topScrollZone;
    }

    /**
     * 触发自动向上/下滚动
     *
     * @param moveY 手指所在的Y坐标
     */
    public void autoScroll(int moveY) {
        // 初始化滚动值
        int moveValue = 0;
        // 在上方的拖动区域
        if (moveY < topScrollZone) {
            // 拖动项向上移动
            if (moveY <= (downY - touchSlop)) {
                // 越过了向上活动区域，则设置向下滑动的距离值
                moveValue = dpToPx(getContext(), (float) 6.0);
            } else {
                moveValue = 0;
            }
            // 在下方的拖动区域
        } else if (moveY > bottomScrollZone) {
            // 拖动项向下移动
            if (moveY >= (downY + touchSlop)) {
                // 越过了向下活动区域，则设置向上滑动的距离值
                moveValue = -dpToPx(getContext(), (float) 6.0);
            } else {
                moveValue = 0;
            }
        }
        // 滚动距离不为0，即触发滚动
        if (moveValue != 0) {
            // 获取被拖动项在当前屏幕的View
            View lastView = getChildAt(dragPosition - getFirstVisiblePosition());
            // The list moves by re-anchoring the dragged row: setSelectionFromTop keeps
            // dragPosition and shifts its top by moveValue. At density 2.0, 6 dp is 12 px, so a
            // row at top 100 is placed at 112 and earlier rows come into view, while -12 pulls
            // later rows in. If the dragged row is off screen, nothing scrolls and no replay is
            // posted.
            if (lastView != null) {
                // 获取第一项至被拖动项的offset
                int offset = lastView.getTop();
                // 自动滚动至适当位置
                setSelectionFromTop(dragPosition, offset + moveValue);
                if (!scrollPosted) {
                    // 标记滚动消息已发起
                    scrollPosted = true;
                    // 距上次移动方法的执行的时间差
                    long diffTime = System.currentTimeMillis() - lastMoveTime;
                    // The delay keeps a 15 ms rhythm from the last replay: 5 ms since then gives
                    // 10 ms. Anything over 15 ms gives 15 ms, and so does the case before any
                    // replay, when lastMoveTime is still 0.
                    if (diffTime > 15) {
                        // 超出15ms则延迟15ms执行
                        diffTime = 15;
                    } else {
                        diffTime = 15 - diffTime;
                    }
                    postDelayed(scrollRunnable, diffTime);
                }
            }
        } else {
            // When no scroll is needed, the bitmap's resting target is set once per drag: the last
            // visible row's top minus 1.7 row heights, truncated to int. A top of 1000 and a
            // height of 120 give 796.
            if(autoScrollY < 0) {
                View view = getChildAt(this.getLastVisiblePosition() - getFirstVisiblePosition());
                if (view != null) {
                    autoScrollY = view.getTop();
                    autoScrollY -= view.getHeight() * 1.7;
                }
            }
        }
    }

    /**
     * 将一定的dp数值转化为px数值，使其更加适配各种不同像素屏幕手机
     * @param context   context
     * @param dpValue   dp单位的数值
     * @return 实际手机的像素值
     */
    public int dpToPx(Context context, float dpValue) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Adding 0.5 before the int cast rounds positive values to nearest: 6 dp at density 2.75
        // is 16.5, giving 17 px.
        return (int) (metrics.density * dpValue + (float) 0.5);
    }
}
