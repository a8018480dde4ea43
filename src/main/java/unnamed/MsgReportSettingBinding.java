package unnamed;

import android.view.View;
import android.widget.CompoundButton;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;

import com.lenovo.menu_assistant.R;

/**
 * Binding of msg_report_setting_activity: each switch shows its value of the view model and writes
 * the user's change back to it.
 */
public class MsgReportSettingBinding {
    public final View root;
    public final CompoundButton reportSwitch;
    public final CompoundButton autoSpeechSwitch;
    public final CompoundButton favoriteSwitch;
    public final CompoundButton assistSwitch;
    public LifecycleOwner lifecycleOwner;

    public MsgReportSettingBinding(View root) {
        this.root = root;
        reportSwitch = root.findViewById(R.id.msg_report_switch);
        autoSpeechSwitch = root.findViewById(R.id.msg_report_auto_speech_switch);
        favoriteSwitch = root.findViewById(R.id.msg_report_favorite_switch);
        assistSwitch = root.findViewById(R.id.msg_report_assist_switch);
    }

    public void setLifecycleOwner(LifecycleOwner owner) {
        lifecycleOwner = owner;
    }

    public void setViewModel(MsgReportSettingViewModel viewModel) {
        bind(reportSwitch, viewModel.reportEnabled);
        bind(autoSpeechSwitch, viewModel.autoSpeechEnabled);
        bind(favoriteSwitch, viewModel.favoriteEnabled);
        bind(assistSwitch, viewModel.assistEnabled);
    }

    private void bind(CompoundButton button, MutableLiveData<Boolean> value) {
        value.observe(lifecycleOwner, checked -> {
            if (checked != null && button.isChecked() != checked) {
                button.setChecked(checked);
            }
        });
        button.setOnCheckedChangeListener((b, checked) -> {
            if (!Boolean.valueOf(checked).equals(value.getValue())) {
                value.setValue(checked);
            }
        });
    }
}
