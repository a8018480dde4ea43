package unnamed;

/**
 * Classifies a short spoken reply. Set 11 is the send confirmation (0 cancel, 1 send, 2 enter
 * again); set 14 is the game-exit confirmation (0 cancel, 1 continue). The result is the index of
 * the first group holding a word that the reply contains, or -1.
 */
public class CommandMatcher {
    public static final String[][] SEND_CONFIRM = {
            {"取消", "不发了", "算了", "不要了", "停止"},
            {"发送", "确定", "确认", "好的", "可以", "是的", "没问题"},
            {"重新输入", "修改", "编辑", "不对", "错了", "错误"}};
    public static final String[][] EXIT_CONFIRM = {ConfirmExitSkill.CANCEL_WORDS, ConfirmExitSkill.CONFIRM_WORDS};

    public static int match(String reply, int set) {
        if (reply == null) {
            return -1;
        }
        String[][] groups = set == 14 ? EXIT_CONFIRM : SEND_CONFIRM;
        for (int i = 0; i < groups.length; i++) {
            for (String word : groups[i]) {
                if (reply.contains(word)) {
                    return i;
                }
            }
        }
        return -1;
    }

    public static int findIndex(String reply, int set) {
        return match(reply, set);
    }
}
