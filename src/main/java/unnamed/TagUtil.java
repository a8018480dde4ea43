package unnamed;

/**
 * Tags of the NPS survey: each tag text that the survey server offers, as shown for selection.
 */
public final class TagUtil {

    private TagUtil() {
    }

    public static class TagItem {
        private final String text;

        public TagItem(String text) {
            this.text = text;
        }

        public String getText() {
            return text;
        }
    }
}
