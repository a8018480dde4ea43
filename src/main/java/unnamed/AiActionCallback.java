package unnamed;

/**
 * What the companion's speaking context (WithAstContext) tells the companion overlay, always on
 * the main thread: the asked text to show, answer cards, module changes, photo requests and the
 * answer's progress.
 */
public interface AiActionCallback {
    /** The asked text, as far as it is recognised, replaces the ask bubble. */
    void onStreamText(String partText);

    void onTTSStartAgain();

    void onOverlayDismissed();

    void disableAutoChatListen();

    void showCompanionAnswerStop();

    void showCompanionAnswerLoading();

    void onChangeModule(BaseSkill skill, String query, String imgPath);

    void takePhoto();

    void onAIAnswering(long cid);

    void onAIAnswerFinish(long cid);

    void onAISpeakDone();

    void onActivityStarted();

    void appendAnswer(SkillResult result);
}
