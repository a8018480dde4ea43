/*
 * Lazily created shared helper that loads an image URL into an ImageView through Glide, with
 * animation turned off, rounded corners and full disk caching.
 */
package unnamed;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

/**
 * 封装Glide加载工具类
 */
public class GlideImageLoader {

    public static GlideImageLoader instance;

    /**
     * The instance is created on the first call; the second null check inside the class lock stops
     * a caller that was waiting on the lock from building another instance.
     */
    public static GlideImageLoader getInstance() {
        if (instance == null) {
            synchronized (GlideImageLoader.class) {
                if (instance == null) {
                    instance = new GlideImageLoader();
                }

            }
        }

        return instance;
    }

    /**
     * The corner radius is a fixed 15 pixels and is not scaled by screen density;
     * DiskCacheStrategy.ALL stores both the downloaded source and the transformed result.
     */
    public void loadImage(Context context,ImageView imageView,String url) {
        ((RequestBuilder) ((RequestBuilder) Glide.with(context)
                .load(url)
                .dontAnimate())
                .apply(RequestOptions.bitmapTransform(new RoundedCorners(15)))
                .diskCacheStrategy(DiskCacheStrategy.ALL))
                .into(imageView);
    }

    /**
     * The radius is 6 dp converted to pixels for the device. The transform call center-crops and
     * then rounds, so the image fills the view before its corners are cut.
     */
    public void loadRoundedImage(Context context,ImageView imageView,String url) {
        ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) Glide.with(context)
                .load(url)
                .dontAnimate())
                .apply(RequestOptions.bitmapTransform(new RoundedCorners(DensityUtil.dpToPx(context,6.0F))))
                .transform(new CenterCrop(),
                        new RoundedCorners(DensityUtil.dpToPx(context,6.0F))
                ))
                .diskCacheStrategy(DiskCacheStrategy.ALL))
                .into(imageView);
    }



}
