package unnamed;

/**
 * Maps the spoken words for "where I am" to "我"; any other keyword is a place and stays as it is.
 */
public enum AliasMatcher {
    INSTANCE;

    private static final String[] SELF = {"我", "我的位置", "当前位置", "我在哪", "我在哪里", "我的当前位置", "这里"};

    public String resolve(String keyword) {
        if (keyword == null) {
            return "我";
        }
        for (String alias : SELF) {
            if (alias.equals(keyword.trim())) {
                return "我";
            }
        }
        return keyword;
    }
}
