/*
 * Receives the outcome of payEnergyForAi, started for a response chunk that carried a consume
 * serial number. onEnergyUse posts an EnergyEvent with the reported energy and 1 on the default
 * EventBus, then tracks an output-order event with that chunk's serial number.
 */
package unnamed;

import com.lenovo.menu_assistant.bean.AIGCResultBean;
import com.lenovo.menu_assistant.biz.EnergyBiz;
import com.lenovo.oaid.AvatarHelper;
import com.lenovo.oaid.EventData;

import org.greenrobot.eventbus.EventBus;

public class EnergyPayCallback implements EnergyBiz.EnergyFeedBack {
    public final AIGCResultBean bean;
    public final ChatResponseCallback responseCallback;

    public EnergyPayCallback(ChatResponseCallback responseCallback, AIGCResultBean bean) {
        this.responseCallback = responseCallback;
        this.bean = bean;
    }

    @Override
    public void onEnergyUse(int energy) {
        EventBus.getDefault().post(new EnergyEvent(energy, 1));
        AvatarHelper.trackEvent("User_interaction", "Information_output_order", EventData.Param.chatOutputOrder("0", bean.data.consumeSerialNum));
    }
}
