// Stand-in for the SVGA player (com.opensource.svgaplayer): loads an animation file (asset, file or
// URL) into an SVGAVideoEntity holding its bytes; completion runs on the main thread.
package com.opensource.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;

public class SVGAParser {
    public interface ParseCompletion {
        void onComplete(SVGAVideoEntity videoItem);

        void onError();
    }

    public interface PlayCallback {
        void onPlay(java.util.List<java.io.File> files);
    }

    public static final Companion Companion = new Companion();

    public static class Companion {
        private SVGAParser shared;

        public synchronized SVGAParser shareParser() {
            if (shared == null) {
                shared = new SVGAParser(null);
            }
            return shared;
        }
    }

    private Context context;
    private final Handler main = new Handler(Looper.getMainLooper());

    public SVGAParser(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public void decodeFromAssets(String name, ParseCompletion callback) {
        decodeFromAssets(name, callback, null);
    }

    public void decodeFromAssets(String name, ParseCompletion callback, PlayCallback playCallback) {
        load(name, callback, () -> context.getAssets().open(name));
    }

    public void decodeFromURL(URL url, ParseCompletion callback) {
        decodeFromURL(url, callback, null);
    }

    public void decodeFromURL(URL url, ParseCompletion callback, PlayCallback playCallback) {
        load(url.toString(), callback, url::openStream);
    }

    /** A path, an address ("http...") or an asset name. */
    public void decode(String source, ParseCompletion callback, PlayCallback playCallback) {
        if (source.startsWith("http")) {
            load(source, callback, () -> new URL(source).openStream());
        } else if (source.startsWith("/")) {
            load(source, callback, () -> new FileInputStream(source));
        } else {
            decodeFromAssets(source, callback, playCallback);
        }
    }

    private interface Opener {
        InputStream open() throws Exception;
    }

    private void load(String source, ParseCompletion callback, Opener opener) {
        new Thread(() -> {
            try (InputStream in = opener.open()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
                SVGAVideoEntity entity = new SVGAVideoEntity(source, out.toByteArray());
                main.post(() -> callback.onComplete(entity));
            } catch (Exception e) {
                main.post(callback::onError);
            }
        }, "svga parser").start();
    }
}
