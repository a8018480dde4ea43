/*
 * Lists the assistant's UI states, from idle and awake through voice input, answer display, photo
 * capture and recognition.
 */
package unnamed;

public enum AssistantState {
    //一般状态
    NORMAL,
    //唤醒状态
    AWAKE,
    //一次性唤醒状态
    ONE_SHOT_AWAKE,
    VOICE,
    //正在显示回答内容
    SHOW_ANSWER,
    //拍照识别-拍照成功
    TAKE_PHOTO_SUCCESS,
    TAKE_PHOTO_EXIT,
    //拍照识别-拍照
    TAKE_PHOTO,
    IMAGE_RECOGNIZED_END,
    //识别中
    RECOGNIZING;

    /**
     * Builds a new array on each call, in declaration order.
     */
    public static AssistantState[] allStates(){
        return new AssistantState[]{NORMAL,
                AWAKE, ONE_SHOT_AWAKE, VOICE, SHOW_ANSWER,
                TAKE_PHOTO_SUCCESS, TAKE_PHOTO_EXIT, TAKE_PHOTO, IMAGE_RECOGNIZED_END,
                RECOGNIZING};
    }
}
