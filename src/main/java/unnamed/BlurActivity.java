/*
 * Base activity that gives the view with id content_container a blurred background.
 * initBlurBackground runs from onCreate before the superclass's onCreate. It marks blur as
 * supported and, only if that step throws, falls back to a cached screen blur or a bitmap saved in
 * app files, then later blurs the wallpaper, saves it and sets it as the background. blurredBitmap
 * and blurredDrawable are shared by the UI thread, the delayed task and the layout listener, with
 * lock guarding the drawable, and onDestroy recycles the bitmap.
 */
package unnamed;

import com.lenovo.menu_assistant.R;

import android.annotation.SuppressLint;
import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.view.View;

import com.lenovo.lasf.util.Log;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 带模糊背景的 Activity 基类
 */
public abstract class BlurActivity extends BaseFragmentActivity {
    public final String tag = "AbsBlurActivity";
    public final String backgroundFileName = "background";
    public boolean blurSupported = false;
    public Bitmap blurredBitmap = null;
    public BitmapDrawable blurredDrawable = null;
    /**
     * Guards blurredDrawable and the file write between the layout listener, the delayed wallpaper
     * task and initBlurBackground.
     */
    public Object lock = new Object();
    /**
     * Static, so one screen blur is shared by all instances until clearCachedBlurBitmap sets it to
     * null.
     */
    public static Bitmap cachedBlurBitmap;
    public View.OnLayoutChangeListener layoutChangeListener = new View.OnLayoutChangeListener() {

        @Override
        @SuppressLint("NewApi")
        public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop,
                                   int oldRight, int oldBottom) {
            try {
                View content = BlurActivity.this.findViewById(R.id.content_container);
                // Reapplies the blurred drawable only when the bounds actually change; any
                // exception, such as a missing content view, is only logged.
                if (left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom) {
                    Log.d(tag, "onLayoutChange(): "
                            + String.format("[%d,%d,%d,%d]-->[%d,%d,%d,%d]",
                            oldLeft, oldTop, oldRight, oldBottom, left, top, right, bottom));
                    synchronized (lock) {
                        if (blurredDrawable != null) {
                            content.setBackground(blurredDrawable);
                        }
                    }
                    Log.d(tag, "onLayoutChange() end");
                }
            } catch (Exception e) {
                Log.w(tag, e.getMessage());
            }
        }
    };

    public static void clearCachedBlurBitmap() {
        cachedBlurBitmap = null;
    }

    public void initBlurBackground() {
        try {
            Log.d(tag, "begin initBlurBg");
            // When this block completes the method returns and the fallback below is skipped; the
            // fallback runs only if something here throws.
            blurSupported = true;
            Log.d(tag, "end initBlurBg");
            return;
        } catch (Exception e) {
            Log.d(tag, "not support new api." + e.getMessage());
        }

        // 回退方式：先读取缓存的背景文件，再延迟用壁纸生成模糊背景并保存
        try {
            if (cachedBlurBitmap == null) {
                boolean screenOn = ((PowerManager) getSystemService(Context.POWER_SERVICE)).isScreenOn();
                // A screen blur is taken only while the screen is on; otherwise the saved file is
                // used.
                if (screenOn) {
                    cachedBlurBitmap = ImageUtils.screenshotBlur(288,
                                    516,
                                    20);
                }
            }

            if (cachedBlurBitmap == null) {
                final String path = getApplicationContext().getFilesDir().getAbsolutePath() + "/"
                        + backgroundFileName;
                synchronized (lock) {
                    try {
                        // Loads the blurred image saved by an earlier run, so a background exists
                        // before the wallpaper blur finishes.
                        blurredBitmap = BitmapFactory.decodeFile(path);
                    } catch (Exception e) {
                        blurredBitmap = null;
                        Log.w(tag, e.getMessage());
                    }
                }

                // A Handler built without arguments binds to the calling thread's looper, so this
                // task runs about 500 ms later on that thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            WallpaperManager wpManager = WallpaperManager
                                    .getInstance(BlurActivity.this.getApplicationContext());
                            BitmapDrawable bd;
                            bd = (BitmapDrawable) wpManager.getDrawable();
                            Bitmap bp = bd.getBitmap();

                            // Recycles the bitmap decoded from file before replacing it with the
                            // fresh wallpaper blur.
                            if (blurredBitmap != null) {
                                blurredBitmap.recycle();
                                blurredBitmap = null;
                            }
                            blurredBitmap = ImageUtils.fastBlur(BlurActivity.this.getApplicationContext(), bp, 120);
                            synchronized (lock) {
                                blurredDrawable = new BitmapDrawable(blurredBitmap);
                                File f = new File(path);
                                FileOutputStream out;
                                try {
                                    // Deletes and recreates the file so the PNG replaces the
                                    // previous background; if the file cannot be opened, the task
                                    // returns without updating the view.
                                    if (f.exists()) {
                                        f.delete();
                                    }
                                    f.createNewFile();
                                    out = new FileOutputStream(f);
                                } catch (Exception e) {
                                    Log.w(tag, e.getMessage());
                                    return;
                                }
                                blurredBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                                try {
                                    out.flush();
                                } catch (Exception e1) {
                                }
                                try {
                                    out.close();
                                } catch (Exception e) {
                                    Log.w(tag, e.getMessage());
                                }
                            }

                            final View view = BlurActivity.this.findViewById(R.id.content_container);
                            BlurActivity.this.runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    view.setBackgroundDrawable(blurredDrawable);
                                    view.invalidate();
                                }
                            });

                        } catch (Exception e) {
                            Log.w(tag, e.getMessage());
                        }
                    }

                }, 500);
                // Sets the drawable from the file bitmap at once; the delayed task replaces it
                // later.
                synchronized (lock) {
                    blurredDrawable = new BitmapDrawable(blurredBitmap);
                }
            }
        } catch (Exception e) {
            Log.w(tag, e.getMessage());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.i(tag, "onCreate: ");
        initBlurBackground();
        // initBlurBackground runs before super.onCreate, so the blur state is set before the base
        // class creates the activity.
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        Log.i(tag, "onDestroy");
        super.onDestroy();
        try {
            // Recycling frees the pixel memory, and clearing the drawable stops the layout
            // listener from reapplying it.
            if (blurredBitmap != null) {
                blurredBitmap.recycle();
                blurredBitmap = null;
            }
            blurredDrawable = null;
        } catch (Exception e) {
            Log.w(tag, e.getMessage());
        }
    }
}
