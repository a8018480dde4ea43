package unnamed;

import com.lenovo.menu_assistant.R;

/** The first reply of the image-question screen while the picture uploads: "正在识别图片…" with a spinner. */
public class ImageLoadingDialog extends SkillResult {
    @Override
    public int getLayoutId() {
        return R.layout.card_image_loading;
    }
}
