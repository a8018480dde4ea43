/*
 * Turns an error type code into a message to show the user, picking at random among fixed wordings
 * or string resources using SecureRandom. For types 2 and 8 the result also depends on app state:
 * the network type, or a game-mode preference. The starting text of content is what is returned
 * when a branch assigns nothing.
 */
package unnamed;

import com.lenovo.menu_assistant.R;
import com.lenovo.menu_assistant.base.lv_util.NetWorkUtils;

import java.security.SecureRandom;

public class ErrorMessages {
    /**
     * isPartialUnderstand matters only for type 7. The result can be null for type 8, so callers
     * must handle null.
     */
    public static String getErrorMessage(int type, boolean isPartialUnderstand) {
        String content = "我生病了，好生休养中，过会再来吧";
        switch(type) {
            case 1: {
                int chance = new SecureRandom().nextInt(100);
                // nextInt(100) yields 0 to 99, so chance >= 0 always holds and this is an even
                // 50/50 split.
                if (chance >= 0 && chance < 50) {
                    content = "网络连接太慢了，请稍后再试";
                } else {
                    content = "网络连接超时，稍后再试吧";
                }
                break;
            }
            case 2:
                // When NetWorkUtils reports type 0, one of three messages is chosen; otherwise one
                // of two.
                if (NetWorkUtils.getNetworkType(AppContext.getContext()) == 0) {
                    // nextInt(90) splits into three equal buckets of 30: 0 to 29, 30 to 59 and 60
                    // to 89.
                    int chance = new SecureRandom().nextInt(90);
                    if (chance >= 0 && chance < 30) {
                        content = "网络已断开，请检查网络设置。";
                    } else if (30 <= chance && chance < 60) {
                        content = "网络连接不可用，联网后再试吧。";
                    } else {
                        content = "没有网络，小天暂时不能为你服务。";
                    }
                } else {
                    int chance = new SecureRandom().nextInt(100);
                    if (chance >= 0 && chance < 50) {
                        content = "网络连接不稳定，请检查网络";
                    } else {
                        content = "网络连接出问题了，请稍后再试";
                    }
                }
                break;
            case 3: {
                int chance = new SecureRandom().nextInt(100);
                if (chance >= 0 && chance < 50) {
                    content = "录音出问题了，请检查是否有其它应用在录音。";
                } else {
                    content = "暂时无法录音，请关闭其它录音应用后再试。";
                }
                break;
            }
            case 4: {
                int chance = new SecureRandom().nextInt(100);
                // The other half of the draws keeps the initial fallback text set at the top.
                if (chance >= 0 && chance < 50) {
                    content = AppContext.getContext().getString(R.string.speech_recognizer_error_server);
                }
                break;
            }
            case 5:
                content = "小天出故障了，等会儿再来吧！";
                break;
            case 6: {
                int chance = new SecureRandom().nextInt(100);
                // chance < 0 never holds, so 50 to 99 picks the resource string and 0 to 49 the
                // inline text.
                if (chance < 0 || chance >= 50) {
                    content = AppContext.getContext().getString(R.string.speech_recognizer_error_speech_timeout);
                } else {
                    content = "请靠近一点，这样我可以听得清楚些";
                }
                break;
            }
            case 7:
                if (isPartialUnderstand) {
                    int chance = new SecureRandom().nextInt(100);
                    // Splits 60/40 here and 70/30 in the branch below.
                    if (chance >= 0 && chance < 60) {
                        content = AppContext.getContext().getString(R.string.speech_recognizer_no_match_offline);
                    } else {
                        content = "请为我接通网络，联网情况下我们的沟通会更顺畅。";
                    }
                } else {
                    int chance = new SecureRandom().nextInt(100);
                    if (chance >= 0 && chance < 70) {
                        content = AppContext.getContext().getString(R.string.speech_recognizer_no_match);
                    } else {
                        content = "刚才走神了，请再说一遍";
                    }
                }
                break;
            case 8:
                // With the Game_mode preference on, null is returned. With it off, half the draws
                // use the busy resource string and the rest keep the initial fallback text.
                if (!PrefsUtil.getBoolean(AppContext.getContext(), "Game_mode", false)) {
                    int chance = new SecureRandom().nextInt(100);
                    if (chance >= 0 && chance < 50) {
                        content = AppContext.getContext().getString(R.string.speech_recognizer_error_recognizer_busy);
                    }
                } else {
                    content = null;
                }
                break;
            case 9: {
                int chance = new SecureRandom().nextInt(100);
                if (chance < 0 || chance >= 50) {
                    content = "小天没有录音权限，暂时不能为你服务。";
                } else {
                    content = "请允许小天录音，不然没法帮你了。";
                }
                break;
            }
            default:
                content = AppContext.getContext().getString(R.string.speech_recognizer_error_default);
                break;
        }
        return content;
    }
}
