package com.lenovo.lsf.account.qrcode.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.ResultPoint;

import java.util.Collection;
import java.util.HashSet;

import unnamed.AccountUtils;
import unnamed.BitmapUtils;
import unnamed.CameraManager;

/**
 *扫码取景框视图
 */
public final class ViewfinderView extends View {

    /**
     * The mask, the corners and the scan line all share this paint, and its color is set again
     * before each group is drawn.
     */
    public final Paint paint;
    public final int maskColor;
    public final int resultColor;
    public final int cornerColor;
    /**
     * When this is non-null, onDraw paints the mask in the darker resultColor instead of
     * maskColor.
     */
    public Bitmap bitmap;
    public Bitmap scanLineBitmap;
    /**
     * scanLineY is the top edge of the scan-line bitmap in view pixels. It is seeded once, on the
     * first onDraw that gets a non-null framing rect, and offsetInitialized guards that step.
     */
    public boolean offsetInitialized;
    public int scanLineY;
    public Collection<ResultPoint> possibleResultPoints;

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.paint = new Paint();
        this.getResources();
		this.maskColor = Color.parseColor("#60000000");
		this.resultColor = Color.parseColor("#b0000000");
		Color.parseColor("#99000000");
        this.cornerColor = Color.parseColor("#FFFFFFFF");
        // Starts with capacity 5; a point equal to one already stored is kept only once.
        this.possibleResultPoints = new HashSet<ResultPoint>(5);
        // The scan-line drawable is looked up by resource name and must be a BitmapDrawable for
        // the cast below. If getDrawable returns null, scanLineBitmap stays null and onDraw skips
        // the scan line.
        int scan_line_id = AccountUtils.findResourceId(context, "drawable", "com_lenovo_lsf_qrcode_scan_line");
        Drawable scanLine = getResources().getDrawable(scan_line_id);
        if (scanLine != null) {
            this.scanLineBitmap = ((BitmapDrawable) scanLine).getBitmap();
        }
    }

    /**
     * Dropping the bitmap brings the mask back to maskColor on the next draw, which invalidate
     * requests.
     */
    public void clearBitmap() {
        this.bitmap = null;
        invalidate();
    }
    /**
     *设置result 的bitmap
     */
    public void setBitmap(Bitmap bitmap) {
        // The redraw is needed so the mask switches to resultColor straight away.
        this.bitmap = bitmap;
        invalidate();
    }
    /**
     *设置可能出现的点
     */
    public void addPossibleResultPoint(ResultPoint point) {
        // Only stores the point; no redraw is requested.
        this.possibleResultPoints.add(point);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Without a framing rect nothing is drawn and no further redraw is scheduled, so the
        // scan-line loop stops until something else invalidates the view.
        Rect frame = CameraManager.get().getFramingRect();
        if (frame == null) {
            return;
        }
        if (!offsetInitialized) {
            offsetInitialized = true;
            if (scanLineBitmap != null) {
                // The line starts fully above the frame, so it slides in from the top edge instead
                // of appearing inside it.
                scanLineY = frame.top-scanLineBitmap.getHeight();
            } else {
                scanLineY = frame.top;
            }
        }

        int width = canvas.getWidth();
        int height = canvas.getHeight();
        // Draw the exterior (i.e. outside the framing rect) darkened
        paint.setColor(this.bitmap != null ? this.resultColor : this.maskColor);
        // Four bands cover everything except the frame: the top band spans the full width, the
        // left and right bands run from frame.top to frame.bottom + 1, and the bottom band starts
        // at frame.bottom + 1. The +1 offsets leave the frame's right and bottom edge pixels
        // uncovered.
        canvas.drawRect(0, 0, (float) width, (float) (frame.top), paint);
        canvas.drawRect(0, frame.top, (float) (frame.left), (float) (frame.bottom)+ 1, paint);
        canvas.drawRect((float) (frame.right + 1), frame.top, (float) width, (float) (frame.bottom) + 1, paint);
        canvas.drawRect(0, (float) (frame.bottom) + 1, (float) width, (float) height, paint);
        /*
         * 绘制提示文字
         */
            canvas.save();
            // Translating to the frame's horizontal centre, 40 dp above its top, lets the
            // CENTER-aligned paint centre each line of the StaticLayout about x = 0.
            canvas.translate(frame.left + frame.width() / 2, frame.top - BitmapUtils.dpToPx(getContext(), 40.0F));
            TextPaint textPaint = new TextPaint();
            textPaint.setColor(Color.WHITE);
            textPaint.setTextSize(BitmapUtils.dpToPx(getContext(), 14.0F));
            textPaint.setTextAlign(Paint.Align.CENTER);
            String topTip = this.getResources().getString(AccountUtils.getResourceId(this.getContext(), "string", "qr_code_top_tip"));
            new StaticLayout(topTip, textPaint, canvas.getWidth(), Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false).draw
                    (canvas);
            canvas.restore();

            canvas.save();
            // The bottom tip uses the same layout, placed 29 dp below frame.bottom.
            canvas.translate(frame.left + frame.width() / 2, frame.bottom + BitmapUtils.dpToPx(getContext(), 29.0F));
            TextPaint bottomtextPaint = new TextPaint();
            bottomtextPaint.setColor(Color.WHITE);
            bottomtextPaint.setTextSize(BitmapUtils.dpToPx(getContext(), 14.0F));
            bottomtextPaint.setTextAlign(Paint.Align.CENTER);
            String bottomTip = this.getResources().getString(AccountUtils.getResourceId(this.getContext(), "string", "qr_code_bottom_tip"));
            new StaticLayout(bottomTip, bottomtextPaint, canvas.getWidth(), Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false).draw
                    (canvas);
            canvas.restore();
        // Draw corners
        paint.setColor(cornerColor);
        // The brackets are 50 px arms, 7 px thick, in raw pixels rather than dp. These four rects
        // draw the horizontal arms and the next four draw the vertical arms.
        canvas.drawRect(frame.left, frame.top, frame.left + 50, frame.top + 7, paint);
        canvas.drawRect(frame.right - 50, frame.top, frame.right, frame.top + 7, paint);
        canvas.drawRect(frame.left, frame.bottom - 7, frame.left + 50, frame.bottom, paint);
        canvas.drawRect(frame.right - 50, frame.bottom - 7, frame.right, frame.bottom, paint);

        canvas.drawRect(frame.left, frame.top, frame.left + 7, frame.top + 50, paint);
        canvas.drawRect(frame.left, frame.bottom - 50, frame.left + 7, frame.bottom, paint);
        canvas.drawRect(frame.right - 7, frame.top, frame.right, frame.top + 50, paint);
        canvas.drawRect(frame.right - 7, frame.bottom - 50, frame.right, frame.bottom, paint);
        // Draw a scan line
        if (scanLineBitmap != null) {
            // The line advances 8 px per frame, and once its top edge passes frame.bottom it
            // restarts above the frame.
            scanLineY += 8;
            if (scanLineY > frame.bottom) {
                scanLineY = frame.top-scanLineBitmap.getHeight();
            }
            Rect source = new Rect();
            source.left = 0;
            source.right = scanLineBitmap.getWidth();
            source.top = 0;
            Rect dest = new Rect();
            dest.left = frame.left;
            dest.right = frame.right;
            dest.top = scanLineY;
            // Clip at the top: while the line still starts above frame.top, the source rows
            // outside the frame are skipped. For example, frame.top 100, bitmap height 20 and
            // scanLineY 88 give source.top 12 and dest.top 100, with dest.bottom 108, so 8 rows
            // map to 8 rows.
            if (scanLineY>frame.top){
                source.top=0;
                dest.top = scanLineY;
            }else{
                source.top = frame.top - scanLineY;
                dest.top = frame.top;
            }
            // Clip at the bottom the same way: with frame.bottom 400 and scanLineY 390 only 10
            // rows fit, so source.bottom is 10 and dest runs from 390 to 400. Rows map one to one
            // vertically, while the bitmap's full width is stretched to the frame width.
            if ((frame.bottom - scanLineY)>scanLineBitmap.getHeight()) {
                source.bottom=scanLineBitmap.getHeight();
                dest.bottom = scanLineY + scanLineBitmap.getHeight() ;
            } else {
                source.bottom = frame.bottom - scanLineY;
                dest.bottom = frame.bottom;
            }
            canvas.drawBitmap(scanLineBitmap, source, dest, paint);
        }
        // 定时重绘扫描框，使扫描线移动
        postInvalidateDelayed(50, frame.left, frame.top, frame.right, frame.bottom);
    }
}
