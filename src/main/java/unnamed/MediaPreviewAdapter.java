package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.tordarix.mediapick.entity.MediaEntity;

import java.util.List;

/** The media picker's preview pages: one picture per page; a tap plays a video or shows/hides the bars. */
public class MediaPreviewAdapter extends PagerAdapter {
    public interface PreviewListener {
        void onMediaClick(MediaEntity mediaEntity);

        void onBarsToggle();
    }

    private final Context context;
    private final List<MediaEntity> media;
    private PreviewListener listener;

    public MediaPreviewAdapter(Context context, List<MediaEntity> media) {
        this.context = context;
        this.media = media;
    }

    public void setPreviewListener(PreviewListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return media.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        MediaEntity entity = media.get(position);
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        Glide.with(context).load(entity.getUri() != null ? entity.getUri() : entity.getPath()).into(image);
        image.setOnClickListener(v -> {
            if (listener == null) {
                return;
            }
            if (entity.getMimeType() != null && entity.getMimeType().startsWith("video")) {
                listener.onMediaClick(entity);
            } else {
                listener.onBarsToggle();
            }
        });
        container.addView(image);
        return image;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
