package unnamed;

import com.lenovo.menu_assistant.base.lv_module.IModule;

/**
 * Companion mode "拍照或者截图" / "截图获取导航信息": the picture at key_imagepath is described the
 * way CompanionPictureSession describes a picture.
 */
public class IdentifyObjectModule extends CompanionPictureSession {

    @Override
    public IModule resetParm(String key, String value) {
        if ("key_imagepath".equals(key)) {
            this.imagePath = value;
        }
        return super.resetParm(key, value);
    }
}
