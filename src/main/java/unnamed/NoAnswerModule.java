package unnamed;

/**
 * The companion's answer when an image question (describe or shop by picture) ended without any
 * content: a card that says so.
 */
public class NoAnswerModule extends DialogTitleItem {
    public NoAnswerModule() {
        super("抱歉，没有找到相关的结果，换个问题试试吧");
    }
}
