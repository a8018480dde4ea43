/*
 * Plays a one-off ripple distortion over a bitmap by drawing it through a mesh of 100 by 100
 * cells. setSourceBitmap sizes the bitmap to the view and starts a ripple from the bottom centre.
 * startRipple resets the mesh and runs a ValueAnimator whose value sets rippleRadius, and each
 * update rebuilds meshVertices from originalVertices in warpMesh. The animating flag blocks
 * overlapping ripples and switches onDraw between drawBitmapMesh and normal drawing.
 */
package com.lenovo.menu_assistant.view.sweepview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;

public class RippleLayout extends View {
    public final int gridColumns = 100;
    public final int gridRows = 100;
    /**
     * 101 by 101 vertices, 10201 in all. Both arrays hold them as interleaved x, y pairs, row by
     * row.
     */
    public final int vertexCount = (gridColumns + 1) * (gridRows + 1);
    public final float[] originalVertices = new float[vertexCount * 2];
    public final float[] meshVertices = new float[vertexCount * 2];
    public boolean animating;
    public float rippleRadius;
    public float rippleWidth = 120f;
    public float rippleSpeed = 15;
    public Bitmap sourceBitmap;
    /**
     * Scratch point reused for every vertex so warpMesh allocates nothing per vertex.
     */
    public PointF tempPoint =new PointF();

    public RippleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        enableHardwareLayer();
    }

    public final float distance(float x, float y){
        return (float) Math.sqrt(x * x + y * y);
    }


    //计算新坐标
    public final void computeWarpPoint(float centerX, float centerY,float oldX, float oldY,PointF pointF){
        float dx  =oldX - centerX;
        float dy = oldY - centerY;
        float dist = distance(dx,dy);
        //计算oldX-centerX 与 oldY - centerY的夹角
        float tan = (float) Math.atan(Math.abs(dy/dx));
        // Inside the band warpMesh passes in, the cosine argument stays between -1 and 1 radian.
        // The shift therefore ranges from about 6.5 px at the band edges to 12 px on the ring
        // itself.
        float deltaP = 12 * (float) Math.cos((dist - rippleRadius)/rippleWidth);
        float x = deltaP * (float) Math.cos(tan);
        float y = deltaP * (float) Math.sin(tan);
        float warpX,warpY;



        // Vertices just outside the ring are pushed away from the centre, and those inside or on
        // it are pulled toward it.
        if (dist < rippleRadius + rippleWidth && dist > rippleRadius){
            warpX = oldX > centerX?oldX + x:oldX - x;
            warpY = oldY > centerY ? oldY + y : oldY - y;
        }else{
            warpX = oldX > centerX ? oldX - x : oldX + x;
            warpY = oldY > centerY ? oldY - y : oldY + y;
        }
        pointF.set(warpX,warpY);
    }

    /**
     * 使用硬件加速
     */
    public final void enableHardwareLayer() {
        setLayerType(View.LAYER_TYPE_HARDWARE,null);
    }

    /**
     * 初始化网格数据
     */
    public final void initMesh() {
        if (sourceBitmap == null) return;
        float dx = sourceBitmap.getWidth();
        float dy = sourceBitmap.getHeight();
        int index = 0;
        for (int yIndex = 0; yIndex <= gridRows; yIndex++) {
            float fy = dy * yIndex / gridRows;
            for (int xIndex = 0; xIndex <= gridColumns; xIndex++) {
                float fx = dx * xIndex / gridColumns;
                // Both arrays start equal. originalVertices stays fixed while meshVertices is
                // rewritten on every update.
                originalVertices[index * 2 + 0] = meshVertices[index * 2 + 0] = fx;
                originalVertices[index * 2 + 1] = meshVertices[index * 2 + 1] = fy;
                index++;
            }
        }
    }

    /**
     * 启动波纹效果
     *
     * @param centerX 波纹中心点X坐标
     * @param centerY 波纹中心点Y坐标
     */
    public final void startRipple(float centerX, float centerY) {
        // Repeat calls while a ripple runs are ignored.
        if (animating) {
            return;
        }
        if (sourceBitmap == null) return;

        initMesh();
        animating = true;
        // The view diagonal bounds the distance from any centre inside the view to any vertex, and
        // two extra ripple widths let the band pass fully beyond it. Example: 1080 by 1920 gives
        // 2202 + 240 = 2442, so 162 steps, radius 15 to 2430 px over 810 ms.
        float w = (int) distance(getWidth(), getHeight());
        w += 2 * rippleWidth;
        int step = (int) (w / rippleSpeed);
        ValueAnimator rippleAnimator = ValueAnimator.ofInt(1, step);
        rippleAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                animating = false;
                rippleAnimator.removeAllUpdateListeners();
                rippleAnimator.removeAllListeners();
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                animating = true;
            }
        });

        rippleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int animatedValue = (int) animation.getAnimatedValue();
                rippleRadius = animatedValue * rippleSpeed;
                //坐标变换
                warpMesh(centerX, centerY);
            }
        });

        rippleAnimator.setDuration(step * 5L);
        rippleAnimator.start();
    }



    public void setSourceBitmap(Bitmap sourceBitmap) {
        int w = getWidth();
        int h = getHeight();
        // Needs the view to be laid out, since createScaledBitmap rejects a zero width or height.
        // The ripple then starts at the middle of the bottom edge.
        if (sourceBitmap.getWidth() != w || sourceBitmap.getHeight() != h) {
            this.sourceBitmap = Bitmap.createScaledBitmap(sourceBitmap, w, h, false);
        } else {
            this.sourceBitmap = sourceBitmap;
        }
        startRipple(w / 2f, h);
    }


    //网格点坐标变换
    public final void warpMesh(float centerX, float centerY) {
        for (int i = 0; i < vertexCount * 2; i += 2) {
            float oldX = originalVertices[i];
            float oldY = originalVertices[i + 1];
            float dst = distance(oldX - centerX, oldY - centerY);
            // Only vertices within rippleWidth of the current radius move. All others are reset,
            // so earlier displacements do not linger.
            if (dst > rippleRadius - rippleWidth && dst < rippleRadius + rippleWidth){
                computeWarpPoint(centerX,centerY,oldX,oldY,tempPoint);
                meshVertices[i] = tempPoint.x;
                meshVertices[i+1] = tempPoint.y;
            }else{
                meshVertices[i] = originalVertices[i];
                meshVertices[i+1] = originalVertices[i+1];
            }
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Falls back to normal drawing once the ripple ends, or when the bitmap is null or
        // recycled.
        if (animating) {
            if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
                canvas.drawBitmapMesh(
                        sourceBitmap,
                        gridColumns,
                        gridRows,
                        meshVertices,
                        0,
                        null,
                        0,
                        null
                );
                return;
            }
        }
        //播放动画结束，恢复为正常绘制
        super.onDraw(canvas);
    }

    public RippleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        enableHardwareLayer();
    }
}
