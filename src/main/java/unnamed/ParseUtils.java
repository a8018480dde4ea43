package unnamed;

/**
 * 解析工具类
 */
public final class ParseUtils {

    /**
     * 获取到默认的int值
     */
    public static final int getDefaultValue() {
        // Resolved by the platform helper, like parseStringOrDefault.
        return PlatformParseUtils.getDefaultValue();
    }

    /**
     * 获取到int值，需要提供默认值
     * @param str 处理对应数据
     * @param min 最小值
     * @param max 最大值
     * @param defaultValue 默认值
     */
    public static final int parseIntOrDefault(String str, int min, int max, int defaultValue) {
        // Delegates unchanged; range checks and fallback are whatever CommonParseUtils applies.
        return CommonParseUtils.parseIntOrDefault(str, min, max, defaultValue);
    }

    public static final long parseLongOrDefault(String str, long min, long max, long defaultValue) {
        return CommonParseUtils.parseLongOrDefault(str, min, max, defaultValue);
    }

    /**
     * 获取到字符串值
     * @param text 处理对应数据
     */
    public static final String parseStringOrDefault(String text) {
        // Goes to the platform helper, unlike the numeric and boolean parsers.
        return PlatformParseUtils.parseStringOrDefault(text);
    }

    /**
     * 获取到boolean值，需要提供默认值
     * @param text 处理对应数据
     * @param defaultValue 默认值
     */
    public static final boolean parseBooleanOrDefault(String text, boolean defaultValue) {
        return CommonParseUtils.parseBooleanOrDefault(text, defaultValue);
    }

    /**
     * 对int进行一次转换
     * @param min 最小值
     * @param max 最大值
     * @param defaultValue 默认值
     */
    public static int parseIntWithDefault(String str, int min, int max, int defaultValue, int radix, Object ignore) {
        // radix and ignore are passed through untouched; nothing here reads them.
        return CommonParseUtils.parseIntWithDefault(str, min, max, defaultValue, radix, ignore);
    }

    /**
     * 对long进行一次转换
     * @param min 最小值
     * @param max 最大值
     * @param defaultValue 默认值
     */
    public static long parseLongWithDefault(String str, long min, long max, long defaultValue, int radix, Object ignore) {
        // Same pass-through as the int version, with long bounds and default.
        return CommonParseUtils.parseLongWithDefault(str, min, max, defaultValue, radix, ignore);
    }
}
