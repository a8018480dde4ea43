package unnamed;

/**
 * Adds no behaviour of its own; execute defers to BaseSkill.
 */
public class NotifySkill extends BaseSkill {
    public NotifySkill() {
        this.tag = "MdNotify";
    }

    @Override
    public SkillResult execute(ChatController chatController) throws Exception {
        return super.execute(chatController);
    }
}
