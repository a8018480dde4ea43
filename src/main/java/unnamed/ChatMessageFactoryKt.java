/*
 * Builds ChatMessageBean instances for the chat list, one static method per kind of entry, each
 * setting a type code and attaching content or a SkillResult dialog. User text, voice and ask
 * entries use type 0, assistant replies type 1 with the avatar icon, and system entries type 2.
 * init has an empty body.
 */
package unnamed;

import com.lenovo.menu_assistant.R;
import com.lenovo.menu_assistant.bean.ChatMessageBean;

public class ChatMessageFactoryKt {


    /**
     * Stamps the message with the current time and also wraps the same text in a DialogTitleItem
     * result, so the entry carries both the raw content and a dialog.
     */
    public static ChatMessageBean createTextMessage(String input) {
        ChatMessageBean message = new ChatMessageBean(System.currentTimeMillis());
        message.setType(0);
        message.setContent(input);
        message.setAbsDialog(new DialogTitleItem(input).toResult());
        return message;
    }


    public static ChatMessageBean createSoundMessage(String voiceContent, boolean inputSound) {
        ChatMessageBean message = new ChatMessageBean();
        message.setType(0);
        message.setContent(voiceContent);
        message.setInputSound(inputSound);
        return message;
    }

    public static ChatMessageBean createAskMessage(SkillResult dialog) {
        ChatMessageBean message = new ChatMessageBean();
        message.setType(0);
        message.setAbsDialog(dialog);
        message.setAskLayout(true);
        return message;
    }


    public static ChatMessageBean createAiReply(Long timestamp, SkillResult dialog, boolean aiReply) {
        // A null timestamp uses the no-argument constructor; otherwise the value is unboxed and
        // passed in. createSystemMessage picks its constructor the same way.
        ChatMessageBean reply = (timestamp == null) ? new ChatMessageBean() : new ChatMessageBean(timestamp.longValue());
        reply.setType(1);
        reply.setIconRes(R.drawable.ic_header_xiaole);
        reply.setAiReply(aiReply);
        reply.setAbsDialog(dialog);
        return reply;
    }

    public static ChatMessageBean createSystemMessage(Long timestamp, SkillResult dialog) {
        ChatMessageBean systemMessage = (timestamp == null) ? new ChatMessageBean() : new ChatMessageBean(timestamp.longValue());
        systemMessage.setType(2);
        systemMessage.setAbsDialog(dialog);
        return systemMessage;
    }

    public static void init() {
    }

}
