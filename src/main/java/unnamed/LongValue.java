package unnamed;

/**
 * Container for an immutable long.
 */
public final class LongValue extends LongNode {
    public static final LongValue ZERO;
    public static final LongValue ONE;

    /**
     * Gets the instance for the given value.
     *
     * @param value the value
     * @return the corresponding instance
     */
    public static LongValue of(long value) {
        // Always allocates, so of(0) returns a new object distinct from ZERO.
        return new LongValue(value);
    }

    /**
     * Constructor.
     *
     * @param value the value
     */
    public LongValue(long value) {
        super(value);
    }

    @Override
    public ValueType getType() {
        return ValueType.LONG;
    }

    @Override
    public String toString() {
        long value = getValue();

        // Shows hex and decimal together, for example value 255 ends in " / 255}".
        return "long{0x" + HexUtil.toHex(value) + " / " + value + "}";
    }

    @Override
    public String typeName() {
        return "long";
    }

    @Override
    public String toHumanString() {
        return Long.toString(getValue());
    }

    static {
        ZERO = of(0);
        ONE = of(1);
    }
}
