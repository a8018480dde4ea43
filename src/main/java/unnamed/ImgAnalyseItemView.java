/*
 * Renders image-recognition results as a row of tappable tags. The constructor stores the listener
 * and items; flushView rebuilds the tag container from scratch on each call, inflating one item
 * view per entry, loading its light or dark icon to match the system theme, and passing the tag
 * text to the listener on tap.
 */
package unnamed;

import com.lenovo.menu_assistant.R;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lenovo.menu_assistant.bean.ImgAnalyseDataItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Description: 图片识别属性页
 */
public class ImgAnalyseItemView extends SkillResult {

    /**
     * Filled once in the constructor; flushView reads it in order, so tags appear in argument
     * order.
     */
    public List<ImgAnalyseDataItem> items = new ArrayList<>();

    public LinearLayout container;

    public OnTextClickListener listener;

    public interface OnTextClickListener {
        void onTextClick(String text);
    }

    public ImgAnalyseItemView(OnTextClickListener listener, ImgAnalyseDataItem... item) {
        this.listener = listener;
        items.addAll(Arrays.asList(item));
    }

    @Override
    public void flushView(View parent) {
        super.flushView(parent);
        container = parent.findViewById(R.id.img_tag_container);

        // Clearing first keeps repeated flushView calls from stacking duplicate tags.
        container.removeAllViews();

        for (ImgAnalyseDataItem item : items) {
            View tv_view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_img_classify_results_item, container, false);
            TextView textView = tv_view.findViewById(R.id.tag);
            textView.setText(item.getText());

            ImageView icon = tv_view.findViewById(R.id.img);
            tv_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != listener) {
                        listener.onTextClick(item.getText());
                    }
                }
            });
            // An icon load failure is only logged, so the tag is still added, just without its
            // icon.
            try {
                if (RomUtils.isDarkMode(parent.getContext())) {
                    Glide.with(icon).load(item.getIconDark()).into(icon);
                } else {
                    Glide.with(icon).load(item.getIconLight()).into(icon);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            container.addView(tv_view);

        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_img_classify_results;
    }
}
