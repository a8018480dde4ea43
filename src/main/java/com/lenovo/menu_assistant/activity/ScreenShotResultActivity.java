/*
 * Receives the result of a system screenshot and passes it on. When launched with the
 * launchWithScreenshot action, it hands the image Uri to ScreenShotWithSystemActivity's callback,
 * or reports PAGE_NOT_SUPPORT if no Uri came, and then finishes at once. If the processBitmap
 * extra is true it also decodes the image on a new thread. Where MediaStore gives an orientation
 * row, the image is rotated and scaled down by a power of two until its estimated size is at most
 * 100 MiB. The bitmap, or COMPRESS_BITMAP_FAILED when it is null, is then posted back to the main
 * thread. The Uri is kept in the static pendingUri, which launch clears before each capture.
 */
package com.lenovo.menu_assistant.activity;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Log;

import com.lenovo.menu_assistant.App;

import unnamed.BaseCompatActivity;

public class ScreenShotResultActivity extends BaseCompatActivity {
    /**
     * The last screenshot Uri received; cleared through clearPendingUri when a new capture is
     * launched.
     */
    public static Uri pendingUri;

    public ScreenShotResultActivity() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if ("com.lenovo.levoice.launchWithScreenshot".equals(getIntent().getAction())) {
            Log.i("ScreenShotResultActivity", "screen shot result : " + getIntent().getData());
            pendingUri = getIntent().getData();
            if (pendingUri == null) {
                ScreenShotWithSystemActivity.deliverFailure(ScreenShotWithSystemActivity.ScreenShotStatus.PAGE_NOT_SUPPORT);
            } else {
                ScreenShotWithSystemActivity.deliverUri(pendingUri);
                if (getIntent().getBooleanExtra("processBitmap", false)) {
                    // Copied to a final local so the worker thread keeps this Uri even if
                    // pendingUri is cleared in the meantime.
                    final Uri uri = pendingUri;
                    new Thread(() -> processPendingBitmap(uri)).start();
                }
            }
        }

        finish();
    }

    public static void processPendingBitmap(Uri uri) {
        Bitmap bitmap = compressBitmapIfNeeded(App.getInstance(), uri);
        // Decoding runs off the main thread, and the result is posted to the main looper so the
        // callback runs on the UI thread.
        new Handler(Looper.getMainLooper()).post(() -> onBitmapReady(bitmap));
    }

    public static void onBitmapReady(Bitmap bitmap) {
        if (bitmap == null) {
            ScreenShotWithSystemActivity.deliverFailure(ScreenShotWithSystemActivity.ScreenShotStatus.COMPRESS_BITMAP_FAILED);
        } else {
            ScreenShotWithSystemActivity.deliverBitmap(bitmap);
        }
    }

    /**
     * Returns the decoded bitmap unchanged when the query gives no cursor or no row. On any
     * exception it returns whatever was decoded before the exception, which is null if decoding
     * itself failed.
     */
    public static Bitmap compressBitmapIfNeeded(Context context, Uri uri) {
        ContentResolver resolver = context.getContentResolver();
        Bitmap bitmap = null;
        Cursor cursor = null;
        try {
            bitmap = MediaStore.Images.Media.getBitmap(resolver, uri);
            // 100 MiB, that is 104,857,600 bytes, compared against the estimated byte size of the
            // bitmap.
            long threshold = 100 * 1024 * 1024;
            cursor = resolver.query(uri, new String[]{"orientation"}, null, null, null);

            if (cursor == null) {
                Log.i("ScreenShotResultActivity", "getCompressBitmapIfNeed cursor == null");
                return bitmap;
            }

            if (cursor.getCount() < 1) {
                Log.i("ScreenShotResultActivity", "getCompressBitmapIfNeed getCount < 1");
                return bitmap;
            }

            Bitmap bm = null;
            if (cursor.moveToNext()) {
                int rotation = cursor.getInt(0);
                Log.i("ScreenShotResultActivity", "getCompressBitmapIfNeed rotation = " + rotation);
                int w = bitmap.getWidth();
                int h = bitmap.getHeight();
                int inSampleSize = 1;
                // w*h*4 estimates the bytes at four per pixel, and each doubling of inSampleSize
                // halves the estimate. For 8000x8000 the estimate is 256,000,000, then 128,000,000
                // at 2, then 64,000,000 at 4, which ends the loop.
                long pixelCount = w * h * 4 / inSampleSize;
                while (pixelCount > threshold) {
                    inSampleSize *= 2;
                    pixelCount = w * h * 4 / inSampleSize;
                }
                Log.i("ScreenShotResultActivity", "getCompressBitmapIfNeed inSampleSize = " + inSampleSize);

                Matrix matrix = new Matrix();
                // The rotation is set first and the scale is appended after it, so the image is
                // rotated and then shrunk; with inSampleSize 4, an 8000x8000 image becomes
                // 2000x2000.
                if (rotation != 0) {
                    matrix.setRotate(rotation);
                }

                if (inSampleSize > 1) {
                    matrix.postScale(1.f / inSampleSize, 1.f / inSampleSize);
                }

                bm = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, false);
            }


            Log.i("ScreenShotResultActivity", "getCompressBitmapIfNeed getBitmap");

            cursor.close();
            // Falls back to the original bitmap when the cursor had no row to move to.
            return bm != null ? bm : bitmap;
        } catch (Exception e) {
            Log.e("ScreenShotResultActivity", "error = " + e.getMessage());
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
            Log.i("ScreenShotResultActivity", "getCompressBitmapIfNeed end..." + uri);
            return bitmap;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Override
    public void onResume() {
        Log.i("ScreenShotResultActivity", "onResume");
        super.onResume();
    }

    @Override
    public void onDestroy() {
        Log.i("ScreenShotResultActivity", "onDestroy");
        super.onDestroy();
    }

    /**
     * Called by ScreenShotWithSystemActivity.launch before each capture.
     */
    public static void clearPendingUri() {
        pendingUri = null;
    }
}
