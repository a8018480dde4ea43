package unnamed;

/**
 * The "thinking" card shown while a question is being answered; the next answer replaces it.
 */
public class ThinkingAnimationItem extends SkillResult {
    public ThinkingAnimationItem() {
        setTag("thinking");
    }
}
