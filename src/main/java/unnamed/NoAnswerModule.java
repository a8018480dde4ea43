package unnamed;

/**
 * The companion's answer when an image question (describe or shop by picture) ended without any
 * content: a skill whose card says so.
 */
public class NoAnswerModule extends BaseSkill {
    @Override
    public SkillResult execute(ChatController controller) {
        return new DialogTitleItem("抱歉，没有找到相关的结果，换个问题试试吧");
    }
}
