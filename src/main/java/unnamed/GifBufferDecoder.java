/*
 * Decodes GIF bytes held in a ByteBuffer into an animated drawable whose first frame is already
 * decoded. handles accepts a source only when animation is not disabled and the header parsers
 * report a GIF. decode borrows a header holder from a pool loaded with the buffer and reads the
 * header. It then picks a bitmap config and a power-of-two sample size, builds a frame decoder
 * through the factory and wraps that decoder and its first frame in a GifDrawable. The holder goes
 * back to the pool in a finally block, and the shorter constructor uses static pool and factory
 * instances shared by every decoder built with it.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import com.bumptech.glide.load.ImageHeaderParser;
import com.bumptech.glide.load.ImageHeaderParserUtils;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.Queue;

public class GifBufferDecoder implements ResourceDecoder<ByteBuffer, GifDrawable> {
    private static final String TAG = "BufferGifDecoder";
    /**
     * Shared static instances used by the four-argument constructor, so header holders are reused
     * across decoder objects.
     */
    public static final GifFrameDecoderFactory GIF_DECODER_POOL_INSTANCE = new GifFrameDecoderFactory();
    public static final GifDecoderPool GIF_PARSER_POOL_INSTANCE = new GifDecoderPool();

    public final Context appContext;
    public final List<ImageHeaderParser> parsers;
    public final GifDecoderPool decoderPool;
    public final GifFrameDecoderFactory factory;
    public final GifBitmapProvider bitmapProvider;

    public GifBufferDecoder(
            Context context,
            List<ImageHeaderParser> parsers,
            BitmapPool bitmapPool,
            ArrayPool arrayPool) {
        this(
                context,
                parsers,
                bitmapPool,
                arrayPool,
                GIF_PARSER_POOL_INSTANCE,
                GIF_DECODER_POOL_INSTANCE);
    }

    public GifBufferDecoder(
            Context context,
            List<ImageHeaderParser> parsers,
            BitmapPool bitmapPool,
            ArrayPool arrayPool,
            GifDecoderPool decoderPool,
            GifFrameDecoderFactory factory) {
        // Keeps the application context rather than the context passed in.
        this.appContext = context.getApplicationContext();
        this.parsers = parsers;
        this.factory = factory;
        this.bitmapProvider = new GifBitmapProvider(bitmapPool, arrayPool);
        this.decoderPool = decoderPool;
    }

    @Override
    public boolean handles(ByteBuffer source, DecodeOptions options)
            throws IOException {
        // The option is checked first, so the header is not inspected when animation is disabled.
        return !options.get(GifDecodeOptions.DISABLE_ANIMATION)
                && ImageHeaderParserUtils.getType(
                parsers, source) == ImageHeaderParser.ImageType.GIF;
    }

    @Override
    public GifDrawableResult decode(
            ByteBuffer source,
            int width,
            int height,
            DecodeOptions options) {
        // The holder is returned even when decoding throws or yields null.
        final GifHeaderHolder parser = decoderPool.obtain(source);
        try {
            return decodeFirstFrame(source, width, height, parser, options);
        } finally {
            decoderPool.release(parser);
        }
    }

    public final GifDrawableResult decodeFirstFrame(
            ByteBuffer byteBuffer, int width, int height, GifHeaderHolder parser, DecodeOptions options) {
        long startTime = TimeUtils.now();
        try {
            final LayoutNode header = parser.getHeader();
            // Headers with an offset of zero or less or a non-zero padding give no resource.
            if (header.getOffset() <= 0 || header.getPadding() != 0) {
                return null;
            }
            // RGB_565 only when that format is requested; otherwise ARGB_8888.
            final android.graphics.Bitmap.Config config =
                    options.get(GifDecodeOptions.PREFERRED_COLOR_SPACE) == BitmapFormat.PREFER_RGB_565
                            ? android.graphics.Bitmap.Config.RGB_565
                            : android.graphics.Bitmap.Config.ARGB_8888;
            final int sampleSize = calculateSampleSize(header, width, height);

            final GifFrameDecoder decoder = factory.create(bitmapProvider, header, byteBuffer, sampleSize);
            decoder.setDefaultBitmapConfig(config);
            // Moves to the first frame before it is read.
            decoder.advance();
            final android.graphics.Bitmap firstFrame = decoder.getNextFrame();
            if (firstFrame == null) {
                return null;
            }

            // Frames are passed on unchanged, and the requested size goes to the drawable.
            final IdentityTransformation<android.graphics.Bitmap> unitTransformation = IdentityTransformation.getInstance();
            final GifDrawable gifDrawable =
                    new GifDrawable(appContext, decoder, unitTransformation, width, height, firstFrame);
            return new GifDrawableResult(gifDrawable);
        } finally {
            // Logged in finally, so the time is reported for null results too.
            if (Log.isLoggable(TAG, Log.VERBOSE)) {
                Log.v(TAG, "Decoded GIF from stream in " + TimeUtils.elapsedMillis(startTime));
            }
        }
    }

    /**
     * The requested sizes must be positive, since integer division by zero throws. E.g. a 400x300
     * GIF asked at 100x100 gives factors 4 and 3, so the minimum is 3 and the sample size 2; a GIF
     * smaller than requested gives 0, then 1.
     */
    public static int calculateSampleSize(LayoutNode gifHeader, int requestedWidth, int requestedHeight) {
        int widthScaleFactor = gifHeader.getWidth() / requestedWidth;
        int heightScaleFactor = gifHeader.getHeight() / requestedHeight;
        int scaleFactor = Math.min(widthScaleFactor, heightScaleFactor);
        // Highest power of two not above the scale factor, at least 1.
        int sampleSize = Math.max(1, scaleFactor == 0 ? 0 : Integer.highestOneBit(scaleFactor));

        if (Log.isLoggable(TAG, Log.VERBOSE) && sampleSize > 1) {
            Log.v(
                    TAG,
                    "Downsampling GIF, sampleSize: "
                            + sampleSize
                            + ", target dimens: ["
                            + requestedWidth
                            + "x"
                            + requestedHeight
                            + "]"
                            + ", actual dimens: ["
                            + gifHeader.getHeight()
                            + "x"
                            + gifHeader.getWidth()
                            + "]");
        }
        return sampleSize;
    }

    public static class GifDecoderPool {
        public final Queue<GifHeaderHolder> headerPool = QueueFactory.createQueue(0);

        /**
         * Synchronized because one static pool can serve several decoders on different threads.
         */
        public synchronized GifHeaderHolder obtain(ByteBuffer byteBuffer) {
            GifHeaderHolder parser = headerPool.poll();
            if (parser == null) {
                parser = new GifHeaderHolder();
            }
            return parser.setData(byteBuffer);
        }

        public synchronized void release(GifHeaderHolder parser) {
            // Cleared before pooling so an idle holder drops its buffer.
            parser.clear();
            headerPool.offer(parser);
        }
    }

    public static class GifFrameDecoderFactory {
        /**
         * Always builds a StandardGifDecoder; a subclass can return another GifFrameDecoder.
         */
        public GifFrameDecoder create(GifFrameDecoder.BitmapProvider bitmapProvider,
                               LayoutNode header, ByteBuffer buffer, int sampleSize) {
            return new StandardGifDecoder(bitmapProvider, header, buffer, sampleSize);
        }
    }
}
