package unnamed;

/**
* Instance of a value of type {@code short}.
*/
public final class ShortValue extends PrimitiveValue {
    /** {@code non-null;} zero value */
    public static final ShortValue ZERO = of((short) 0);

    /**
     * Returns an instance of this class with the given value.
     *
     * @param value the value
     * @return {@code non-null;} the instance
     */
    public static ShortValue of(short value) {
        // No cache is used: every call allocates a new instance, so of((short) 0) is a different
        // object from ZERO.
        return new ShortValue(value);
    }

    /**
     * Constructs an instance.
     *
     * @param value the value
     */
    public ShortValue(short value) {
        super(value);
    }

    /** {@inheritDoc} */
    @Override
    public ValueType getType() {
        return ValueType.SHORT;
    }

    /** {@inheritDoc} */
    @Override
    public String toString() {
        // The value is shown both in hex and in decimal.
        int value = getIntBits();
        return "short{0x" + HexUtil.shortToHex(value) + " / " + value + "}";
    }

    /** {@inheritDoc} */
    @Override
    public String typeName() {
        return "short";
    }

    /** {@inheritDoc} */
    @Override
    public String toHuman() {
        // This gives the decimal value from getIntBits().
        return Integer.toString(getIntBits());
    }
}
