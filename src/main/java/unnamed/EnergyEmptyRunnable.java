/*
 * Runs on the main looper when the chat server answers with code 30201. It appends a title item
 * carrying the server message to the chat, shows the energy-empty prompt, and then ends the answer
 * through finishAnswerIfReady. That call saves history only if some text was already displayed.
 */
package unnamed;

import com.lenovo.lasf.util.Log;
import com.lenovo.menu_assistant.bean.AIGCResultBean;
import com.lenovo.menu_assistant.biz.EnergyBiz;

public class EnergyEmptyRunnable implements Runnable {
    public final AIGCResultBean bean;
    public final ChatResponseCallback responseCallback;

    public EnergyEmptyRunnable(ChatResponseCallback responseCallback, AIGCResultBean bean) {
        this.responseCallback = responseCallback;
        this.bean = bean;
    }

    @Override
    public void run() {
        this.responseCallback.requestCallback.chatController.appendAnswer(new DialogTitleItem(bean.message));
        EnergyBiz.INIT.showEnergyEmpty(this.responseCallback.requestCallback.chatController.getContext());
        Log.i("MdCompanionAIGC", "resultBean.code == 30201 do answerFinish");
        this.responseCallback.requestCallback.controller.finishAnswerIfReady();

    }
}
