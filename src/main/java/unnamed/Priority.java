/*
 * Three priority levels, ordered from HIGH to LOW.
 */
package unnamed;

public enum Priority {
    /**
     * 高优先级
     */
    HIGH,
    /**
     * 普通优先级
     */
    NORMAL,
    /**
     * 低优先级
     */
    LOW;

    /**
     * Returns a new array on each call, in the order HIGH, NORMAL, LOW.
     */
    public static Priority[] allValues() {
        return new Priority[]{
            HIGH,
            NORMAL,
            LOW
        };
    }
}
