package unnamed;

public final class IntConstant extends PrimitiveValue {
    /**
     * Direct-mapped cache: each of the 511 slots holds at most one instance.
     */
    private static final int CACHE_SIZE = 511;

    public static final IntConstant[] CACHE = new IntConstant[CACHE_SIZE];

    /**
     * {@code int} {@code -1}
     */
    public static final IntConstant MINUS_ONE = valueOf(-1);

    /**
     * {@code int} {@code 0}
     */
    public static final IntConstant ZERO = valueOf(0);

    /**
     * {@code int} {@code 1}
     */
    public static final IntConstant ONE = valueOf(1);

    /**
     * {@code int} {@code 2}
     */
    public static final IntConstant TWO = valueOf(2);

    /**
     * {@code int} {@code 3}
     */
    public static final IntConstant THREE = valueOf(3);

    /**
     * {@code int} {@code 4}
     */
    public static final IntConstant FOUR = valueOf(4);

    /**
     * {@code int} {@code 5}
     */
    public static final IntConstant FIVE = valueOf(5);

    /**
     * Gets the instance with the given value.
     *
     * @param value the value
     * @return the instance
     */
    public static IntConstant valueOf(int value) {
        // Masking the sign bit keeps the index non-negative. For example, -1 becomes 2147483647,
        // and 2147483647 % 511 = 15.
        int index = (value & 0x7fffffff) % CACHE.length;
        IntConstant result = CACHE[index];
        // Values sharing a slot evict each other, for example 0 and 511. Equal values can
        // therefore come back as different instances, so compare them with getValue(), not ==.
        if (result != null && result.getValue() == value) {
            return result;
        }

        // Concurrent callers may each create an instance for the same value, but every instance
        // holds the value it was asked for.
        result = new IntConstant(value);
        CACHE[index] = result;
        return result;
    }

    /**
     * Constructs an instance. Call {@link #valueOf} to get an instance.
     *
     * @param value the value
     */
    public IntConstant(int value) {
        super(value);
    }

    /** {@inheritDoc} */
    @Override
    public String getText() {
        return Integer.toString(rawValue());
    }

    /** {@inheritDoc} */
    @Override
    public ValueType getType() {
        return ValueType.INT;
    }

    /** {@inheritDoc} */
    @Override
    public String getDescription() {
        return "int";
    }

    /**
     * Gets the integer value.
     *
     * @return the value
     */
    public int getValue() {
        return rawValue();
    }

    /** {@inheritDoc} */
    @Override
    public String toString() {
        int value = rawValue();
        return "int{0x" + HexUtil.toHex(value) + " / " +
              value + '}';
    }

}
