package unnamed;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * 封装Glide加载工具类
 */
public class GlideImageLoader {

    public static GlideImageLoader instance;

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
     * The 15 is passed as given, not converted from dp.
     */
    public void loadImage(Context context,ImageView imageView,String url) {
        ((k52) ((k52) Glide.with(context)
                .load(url)
                .h())
                .a(w52.p0(new k82(15)))
                .g(k60.a))
                .A0(imageView);
    }

    /**
     * Converts 6 dp to pixels for the current screen density, once for each of the two uses.
     */
    public void loadRoundedImage(Context context,ImageView imageView,String url) {
        ((k52) ((k52) ((k52) Glide.with(context)
                .load(url)
                .h())
                .a(w52.p0(new k82(DensityUtil.dpToPx(context,6.0F))))
                .m0(new gr(),
                        new k82(DensityUtil.dpToPx(context,6.0F))
                ))
                .g(k60.a))
                .A0(imageView);
    }



}
