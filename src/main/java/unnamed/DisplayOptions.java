/*
 * Holds an immutable set of per-request image display settings: placeholder images for the stub,
 * loading and error states, caching, recycling and sync flags, scaling and decoding settings, a
 * delay, optional pre- and post-processors, a displayer, a handler and an opaque extra object.
 * Instances are made only through the nested Builder, whose build call hands the builder to the
 * private constructor, which copies every builder field into the final fields. copyFrom loads an
 * existing instance back into a builder, so a variant can be derived from it by changing a few
 * fields.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;

public final class DisplayOptions {

    private final int stubImageResId;
    private final int loadingImageResId;
    private final int errorImageResId;
    private final boolean resetViewOnLoad;
    private final boolean cacheInMemory;
    private final boolean cacheOnDisk;
    private final boolean shouldRecycle;
    private final boolean syncLoading;
    private final ImageScaleType imageScaleType;
    /**
     * Stored by reference: the constructor keeps the builder's instance and getDecodingOptions
     * returns that same object, so a change made through one holder is seen by every other holder
     * of it.
     */
    private final BitmapFactory.Options decodingOptions;
    private final int delayMillis;
    private final Object extraData;
    private final Handler handler;
    private final Drawable stubImage;
    private final Drawable loadingImage;
    private final Drawable errorImage;
    private final ImageProcessor preProcessor;
    private final ImageProcessor postProcessor;
    private final ImageDisplayer displayer;

    private DisplayOptions(Builder builder) {
        stubImageResId = builder.stubImageResId;
        loadingImageResId = builder.loadingImageResId;
        errorImageResId = builder.errorImageResId;
        stubImage = builder.stubImage;
        loadingImage = builder.loadingImage;
        errorImage = builder.errorImage;
        cacheInMemory = builder.cacheInMemory;
        cacheOnDisk = builder.cacheOnDisk;
        shouldRecycle = builder.shouldRecycle;
        imageScaleType = builder.imageScaleType;
        decodingOptions = builder.decodingOptions;
        delayMillis = builder.delayMillis;
        resetViewOnLoad = builder.resetViewOnLoad;
        extraData = builder.extraData;
        preProcessor = builder.preProcessor;
        postProcessor = builder.postProcessor;
        displayer = builder.displayer;
        handler = builder.handler;
        syncLoading = builder.syncLoading;
    }

    public boolean isResetViewOnLoad() {
        return resetViewOnLoad;
    }

    public boolean isCacheInMemory() {
        return cacheInMemory;
    }

    public boolean isShouldRecycle() {
        return shouldRecycle;
    }

    public boolean isCacheOnDisk() {
        return cacheOnDisk;
    }

    public boolean isSyncLoading() {
        return syncLoading;
    }

    /**
     * Zero, the builder default, and any negative value both count as no delay; for example
     * delayMillis of -5 gives false.
     */
    public boolean isDelayed() {
        return delayMillis > 0;
    }

    public boolean hasPreProcessor() {
        return preProcessor != null;
    }

    public boolean hasPostProcessor() {
        return postProcessor != null;
    }

    /**
     * A placeholder counts as present when either form was set; a resource id of 0 marks no
     * resource, so id 0 together with a null drawable gives false. The loading and error checks
     * below follow the same rule.
     */
    public boolean hasStubImage() {
        return stubImage != null || stubImageResId != 0;
    }

    public boolean hasLoadingImage() {
        return loadingImage != null || loadingImageResId != 0;
    }

    public boolean hasErrorImage() {
        return errorImage != null || errorImageResId != 0;
    }

    public ImageScaleType getImageScaleType() {
        return imageScaleType;
    }

    public ImageProcessor getPostProcessor() {
        return postProcessor;
    }

    public ImageProcessor getPreProcessor() {
        return preProcessor;
    }

    /**
     * When both forms are set the resource id wins and a drawable is loaded from res on each call,
     * so res must be non-null then; with id 0 the stored drawable is returned, which is null if
     * none was set. The error and loading getters below work the same way.
     */
    public Drawable getStubImage(Resources res) {
        return stubImageResId != 0 ? res.getDrawable(stubImageResId) : stubImage;
    }

    public Drawable getErrorImage(Resources res) {
        return errorImageResId != 0 ? res.getDrawable(errorImageResId) : errorImage;
    }

    public Drawable getLoadingImage(Resources res) {
        return loadingImageResId != 0 ? res.getDrawable(loadingImageResId) : loadingImage;
    }

    public BitmapFactory.Options getDecodingOptions() {
        return decodingOptions;
    }

    public int getDelayMillis() {
        return delayMillis;
    }

    public ImageDisplayer getDisplayer() {
        return displayer;
    }

    public Object getExtraData() {
        return extraData;
    }

    public Handler getHandler() {
        return handler;
    }

    /**
     * Uses the builder defaults: all flags off, no placeholders or processors, no delay, scale
     * type IN_SAMPLE_POWER_OF_2 and the default displayer.
     */
    public static DisplayOptions createDefault() {
        return new Builder().build();
    }

    public static class Builder {

        private int stubImageResId = 0;
        private int loadingImageResId = 0;
        private int errorImageResId = 0;
        private boolean resetViewOnLoad = false;
        private boolean cacheInMemory = false;
        private boolean cacheOnDisk = false;
        private boolean shouldRecycle = false;
        private boolean syncLoading = false;

        private ImageScaleType imageScaleType = ImageScaleType.IN_SAMPLE_POWER_OF_2;
        /**
         * A fresh Options object for each builder; the constructor below sets its purgeable and
         * input-shareable flags before any setter or copyFrom can run.
         */
        private BitmapFactory.Options decodingOptions = new BitmapFactory.Options();
        private int delayMillis = 0;
        private Object extraData = null;
        private Handler handler = null;
        private Drawable stubImage = null;
        private Drawable loadingImage = null;
        private Drawable errorImage = null;
        private ImageProcessor preProcessor = null;
        private ImageProcessor postProcessor = null;

        /**
         * Evaluated once for each new Builder, while its fields are initialised.
         */
        private ImageDisplayer displayer = DisplayDefaults.defaultDisplayer();

        public Builder() {
            decodingOptions.inPurgeable = true;
            decodingOptions.inInputShareable = true;
        }
        
        public Builder setImageScaleType(ImageScaleType imageScaleType){
            this.imageScaleType = imageScaleType;
            return this;
        }
        
        public Builder setSyncLoading(boolean sync){
            this.syncLoading = sync;
            return this;
        }
        
        public Builder setShouldRecycle(boolean s){
            shouldRecycle = s;
            return this;
        }
        
        public Builder setCacheOnDisk(boolean cache){
            this.cacheOnDisk = cache;
            return this;
        }
        
        /**
         * Can be called more than once; each call yields a new DisplayOptions holding the
         * builder's current values, and setter calls made later do not change instances already
         * built.
         */
        public DisplayOptions build() {
            return new DisplayOptions(this);
        }
        
        /**
         * Overwrites every builder field with the value held by od, including the ones that have
         * no setter here, so setters called afterwards change only their own fields. Objects such
         * as the decoding options, drawables, processors and handler are taken by reference, not
         * duplicated. od must be non-null.
         */
        public Builder copyFrom(DisplayOptions od) {
            stubImageResId = od.stubImageResId;
            loadingImageResId = od.loadingImageResId;
            errorImageResId = od.errorImageResId;
            stubImage = od.stubImage;
            loadingImage = od.loadingImage;
            errorImage = od.errorImage;
            cacheInMemory = od.cacheInMemory;
            cacheOnDisk = od.cacheOnDisk;
            shouldRecycle = od.shouldRecycle;
            imageScaleType = od.imageScaleType;
            decodingOptions = od.decodingOptions;
            delayMillis = od.delayMillis;
            resetViewOnLoad = od.resetViewOnLoad;
            extraData = od.extraData;
            preProcessor = od.preProcessor;
            postProcessor = od.postProcessor;
            displayer = od.displayer;
            handler = od.handler;
            syncLoading = od.syncLoading;
            return this;
        }
    }
}
