package unnamed;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.lenovo.menu_assistant.util.Settings;

/** The switches of the WeChat message-report settings screen, read from the stored settings. */
public class MsgReportSettingViewModel extends ViewModel {
    public final MutableLiveData<Boolean> reportEnabled = new MutableLiveData<>();
    public final MutableLiveData<Boolean> autoSpeechEnabled = new MutableLiveData<>();
    public final MutableLiveData<Boolean> favoriteEnabled = new MutableLiveData<>();
    public final MutableLiveData<Boolean> assistEnabled = new MutableLiveData<>();

    public void refresh() {
        reportEnabled.setValue(Settings.isEnableWechatMsgReport());
        autoSpeechEnabled.setValue(PrefsUtil.getBoolean(AppContext.getContext(), MsgReportManager.KEY_AUTO_SPEECH, true));
        favoriteEnabled.setValue(PrefsUtil.getBoolean(AppContext.getContext(), MsgReportManager.KEY_FAVORITE, true));
        assistEnabled.setValue(PrefsUtil.getBoolean(AppContext.getContext(), MsgReportManager.KEY_ASSIST, false));
    }
}
