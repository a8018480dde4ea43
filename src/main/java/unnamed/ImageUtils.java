/*
 * Image helpers: a reflective screenshot-with-blur call on android.view.SurfaceControl, a stack
 * blur over a downsampled copy of a bitmap, and EXIF orientation reading. fastBlur crops the
 * source to the display size, samples one pixel per DOWNSCALE_FACTOR block into a small grid, then
 * runs a horizontal and a vertical running-sum pass with triangular weights, returning the small
 * blurred bitmap. The horizontal pass writes per-channel lookup tables that the vertical pass
 * reads, so the order of the two passes matters. The only shared state is the public static
 * DOWNSCALE_FACTOR.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.view.Display;
import android.view.WindowManager;

import com.lenovo.lasf.util.Log;

import java.io.IOException;
import java.lang.reflect.Method;

public class ImageUtils {

    /**
     * Both the sampling step and the divisor of the blur radius; being mutable, changing it alters
     * the output size and the smallest radius that produces a result.
     */
    public static int DOWNSCALE_FACTOR = 10;

    public static Bitmap screenshotBlur(int width, int height, int blurRadius) {
        Bitmap bitmap = null;
        try {
            // The method is found by name at runtime; any failure, missing class or method or an
            // invocation error, is logged and null is returned. The Class object is passed as
            // receiver, which Method.invoke ignores for a static method.
            Class SurfaceControl = Class.forName("android.view.SurfaceControl");
            Method method = SurfaceControl.getMethod("screenshot_blur", int.class,
                    int.class, int.class);
            bitmap = (Bitmap) method.invoke(SurfaceControl, width, height, blurRadius);
        } catch (Exception e) {
            Log.d("ImageUtils", "screenshot blur: " + e.toString());
        }
        return bitmap;
    }


    public static Bitmap fastBlur(Context context, Bitmap sentBitmap, int radius) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        int displayWidth = display.getWidth();
        int displayHeight = display.getHeight();
        int xoffset = 0;
        int bitmapWidth = sentBitmap.getWidth();
        int bitmapHeight = sentBitmap.getHeight();
        // The crop is centred horizontally and top-aligned vertically, e.g. a 1200-wide bitmap on
        // a 1080-wide display gives xoffset 60.
        if (bitmapWidth > displayWidth) {
            xoffset = (bitmapWidth - displayWidth) / 2;
            bitmapWidth = displayWidth;
        }
        if (bitmapHeight > displayHeight) {
            bitmapHeight = displayHeight;
        }

        int[] pix = new int[bitmapWidth * bitmapHeight];
        sentBitmap.getPixels(pix, 0, bitmapWidth, xoffset, 0, bitmapWidth, bitmapHeight);

        // Blur radius measured in downscaled pixels
        int r = (int) Math.floor((double) radius / DOWNSCALE_FACTOR);
        // The radius must be at least DOWNSCALE_FACTOR squared: with factor 10, radius 99 gives r
        // 9 and returns null, while radius 100 gives r 10.
        if (r < DOWNSCALE_FACTOR) {
            return null;
        }

        // One extra column and row are filled by copying neighbours, e.g. a 1080×1920 crop gives a
        // 109×193 grid.
        int w = (int) Math.floor((double) bitmapWidth / DOWNSCALE_FACTOR) + 1;
        int h = (int) Math.floor((double) bitmapHeight / DOWNSCALE_FACTOR) + 1;
        int wh = w * h;
        int[] downSizedArr = new int[wh];

        int wm1 = w - 1;
        int hm1 = h - 1;
        // Window width of the blur: r samples on each side plus the centre.
        int div = r + r + 1;
        // Per-channel results of the horizontal pass
        int[] lookupTableIR = new int[wh];
        int[] lookupTableIG = new int[wh];
        int[] lookupTableIB = new int[wh];
        int[] vmin = new int[Math.max(w, h)];
        // divsum becomes (r+1)², the total of the triangular weights r+1-|i| over the window, e.g.
        // r=10 gives 121. dv turns a weighted channel sum into its average, and its 256·divsum
        // entries cover the largest sum a channel up to 255 can reach.
        int divsum = (div + 1) >> 1;
        divsum *= divsum;
        int dvLength = divsum * 256;
        int[] dv = new int[dvLength];
        for (int i = 0; i < dvLength; i++) {
            dv[i] = i / divsum;
        }
        // Ring buffer of the div samples currently in the window, one RGB triple each;
        // stackPointer marks the centre.
        int[][] stack = new int[div][3];
        int r1 = r + 1;

        // Downsample, halving every color channel and keeping alpha
        for (int y = 0; y < hm1; y++) {
            for (int x = 0; x < wm1; x++) {
                // Reads the top-left pixel of each block, e.g. x=3, y=2 reads pix[20·bitmapWidth +
                // 30].
                int c = pix[(y * DOWNSCALE_FACTOR * bitmapWidth) + (DOWNSCALE_FACTOR * x)];
                int red = ((c & 0x00FF0000) >> 16) / 2;
                int green = ((c & 0x0000FF00) >> 8) / 2;
                int blue = (c & 0x000000FF) / 2;
                downSizedArr[y * w + x] = (c & 0xFF000000) | (red << 16) | (green << 8) | blue;
            }
            // Last column
            downSizedArr[y * w + wm1] = downSizedArr[y * w + wm1 - 1];
        }
        // Last row
        for (int x = 0; x < w; x++) {
            downSizedArr[hm1 * w + x] = downSizedArr[(hm1 - 1) * w + x];
        }

        int currentPosition = 0, currentPositionG = 0;

        //Horizontally
        for (int y = 0; y < h; y++) {
            int valueRIn = 0, valueGIn = 0, valueBIn = 0;
            int rOutSum = 0, gOutSum = 0, bOutSum = 0;
            int rInSum = 0, gInSum = 0, bInSum = 0;
            // Primes the window for a row: positions left of the edge clamp to column 0, the
            // centre and left half go to the out sums, the right half to the in sums.
            // currentPosition is y·w here because the inner loop advances it w times per row.
            for (int i = -r; i <= r; i++) {
                int c = downSizedArr[currentPosition + Math.min(wm1, Math.max(i, 0))];
                int[] sir = stack[i + r];
                sir[0] = (c & 0x00FF0000) >> 16; //Red
                sir[1] = (c & 0x0000FF00) >> 8;  //Green
                sir[2] = (c & 0x000000FF);       //Blue
                int rbs = r1 - Math.abs(i);
                valueRIn += sir[0] * rbs;
                valueGIn += sir[1] * rbs;
                valueBIn += sir[2] * rbs;
                if (i > 0) {
                    rInSum += sir[0];
                    gInSum += sir[1];
                    bInSum += sir[2];
                } else {
                    rOutSum += sir[0];
                    gOutSum += sir[1];
                    bOutSum += sir[2];
                }
            }
            int stackPointer = r;
            // Each step emits the current average, removes the outgoing left half, replaces the
            // oldest sample with the next pixel on the right (clamped to the last column), adds
            // the incoming half, then moves the centre sample from the in sums to the out sums.
            for (int x = 0; x < w; x++) {
                lookupTableIR[currentPosition] = dv[valueRIn];
                lookupTableIG[currentPosition] = dv[valueGIn];
                lookupTableIB[currentPosition] = dv[valueBIn];
                valueRIn -= rOutSum;
                valueGIn -= gOutSum;
                valueBIn -= bOutSum;
                int stackStart = stackPointer - r + div;
                int[] sir = stack[stackStart % div];
                rOutSum -= sir[0];
                gOutSum -= sir[1];
                bOutSum -= sir[2];

                if (y == 0) {
                    // The right-edge index depends only on x, so it is computed on the first row
                    // and reused for the rest.
                    vmin[x] = Math.min(x + r + 1, wm1);
                }
                int c = downSizedArr[currentPositionG + vmin[x]];
                sir[0] = (c & 0x00FF0000) >> 16;
                sir[1] = (c & 0x0000FF00) >> 8;
                sir[2] = (c & 0x000000FF);
                rInSum += sir[0];
                gInSum += sir[1];
                bInSum += sir[2];
                valueRIn += rInSum;
                valueGIn += gInSum;
                valueBIn += bInSum;
                stackPointer = (stackPointer + 1) % div;
                sir = stack[stackPointer % div];
                rOutSum += sir[0];
                gOutSum += sir[1];
                bOutSum += sir[2];
                rInSum -= sir[0];
                gInSum -= sir[1];
                bInSum -= sir[2];
                currentPosition++;
            }
            currentPositionG += w;
        }

        //Vertically
        for (int x = 0; x < w; x++) {
            int valueRIn = 0, valueGIn = 0, valueBIn = 0;
            int rOutSum = 0, gOutSum = 0, bOutSum = 0;
            int rInSum = 0, gInSum = 0, bInSum = 0;
            // yp starts r rows above the top so max(0, yp) clamps those taps to row 0; the i < hm1
            // check stops yp at the last row when the grid has fewer rows than the window.
            int yp = -r * w;
            for (int i = -r; i <= r; i++) {
                int yi = Math.max(0, yp) + x;
                int[] sir = stack[i + r];
                sir[0] = lookupTableIR[yi];
                sir[1] = lookupTableIG[yi];
                sir[2] = lookupTableIB[yi];
                int rbs = r1 - Math.abs(i);
                valueRIn += lookupTableIR[yi] * rbs;
                valueGIn += lookupTableIG[yi] * rbs;
                valueBIn += lookupTableIB[yi] * rbs;
                if (i > 0) {
                    rInSum += sir[0];
                    gInSum += sir[1];
                    bInSum += sir[2];
                } else {
                    rOutSum += sir[0];
                    gOutSum += sir[1];
                    bOutSum += sir[2];
                }
                if (i < hm1) {
                    yp += w;
                }
            }
            currentPosition = x;
            int stackPointer = r;
            for (int y = 0; y < h; y++) {
                // Writes back in place over the downsampled pixels, keeping their alpha; this is
                // possible because the vertical pass reads colour only from the lookup tables.
                downSizedArr[currentPosition] = (downSizedArr[currentPosition] & 0xFF000000) |
                        (dv[valueRIn] << 16) |
                        (dv[valueGIn] << 8) |
                        dv[valueBIn];
                valueRIn -= rOutSum;
                valueGIn -= gOutSum;
                valueBIn -= bOutSum;
                int stackStart = stackPointer - r + div;
                int[] sir = stack[stackStart % div];
                rOutSum -= sir[0];
                gOutSum -= sir[1];
                bOutSum -= sir[2];
                if (x == 0) {
                    // Stored already multiplied by w, so it is a row offset added to x.
                    vmin[y] = Math.min(y + r1, hm1) * w;
                }
                int p = x + vmin[y];
                sir[0] = lookupTableIR[p];
                sir[1] = lookupTableIG[p];
                sir[2] = lookupTableIB[p];
                rInSum += sir[0];
                gInSum += sir[1];
                bInSum += sir[2];
                valueRIn += rInSum;
                valueGIn += gInSum;
                valueBIn += bInSum;
                stackPointer = (stackPointer + 1) % div;
                sir = stack[stackPointer];
                rOutSum += sir[0];
                gOutSum += sir[1];
                bOutSum += sir[2];
                rInSum -= sir[0];
                gInSum -= sir[1];
                bInSum -= sir[2];
                currentPosition += w;
            }
        }

        // The result has the downsampled size, not the source size.
        Bitmap bitmap = Bitmap.createBitmap(w, h, sentBitmap.getConfig());
        bitmap.setPixels(downSizedArr, 0, w, 0, 0, w, h);
        return bitmap;
    }

    public static int getExifOrientation(String imagePath) {
        int rotate = ExifInterface.ORIENTATION_NORMAL;

        try {
            // A read failure is printed and the default ORIENTATION_NORMAL is returned; a file
            // without the tag also yields that default.
            ExifInterface exif = new ExifInterface(imagePath);
            rotate = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return rotate;
    }
}
