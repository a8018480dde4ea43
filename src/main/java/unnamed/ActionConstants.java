package unnamed;

/**
 * Kinds of work the accessibility service is put to (setOperationModel picks the controller), and
 * the call operations a call controller carries out in the WeChat and QQ call screens.
 */
public class ActionConstants {

    public enum FeatureType {
        TTM_FEATURES,
        XPODS_FEATURES,
        ACCESSIBILITY_EXPORT_FEATURES,
        OP_APP_FEATURES,
        GET_WECHAT_CONTACT_FEATURES,
        OTHERS_FEATURES
    }

    public enum CallOpCode {
        OTHERS_CODE,
        ANSWER_WECHAT_CALL_CODE,
        ANSWER_WECHAT_CALL_CODE_FOR_NEAR_EAR,
        VOICE_ANSWER_WECHAT_VIDEO_CALL_CODE,
        HANG_UP_WECHAT_CALL_CODE,
        HAND_FREE_WECHAT_CALL_CODE,
        GEI_WECHAT_CALL_INFO_CODE,
        ANSWER_QQ_CALL_CODE,
        HANG_UP_QQ_CALL_CODE,
        HAND_FREE_QQ_CALL_CODE,
        CLOSE_HAND_FREE_QQ_CALL_CODE,
        GET_QQ_CALL_INFO_CODE,
        GET_QQ_LOCK_CALLING_INFO_CODE
    }
}
