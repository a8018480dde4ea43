/*
 * Immutable value standing for a known null: its type is KNOWN_NULL, its size and long value are
 * zero, its text is "null", and every NullValue equals every other.
 */
package unnamed;

/**
 * Representation of {@code null}.
 */
public final class NullValue extends AbstractValue {
    /** {@inheritDoc} */
    @Override
    public String getDescription() {
        return "known-null";
    }

    /** {@inheritDoc} */
    @Override
    public boolean isNull() {
        return true;
    }
    /** {@inheritDoc} */
    @Override
    public ValueType getType() {
        return ValueType.KNOWN_NULL;
    }

    /** {@inheritDoc} */
    @Override
    public int compareAgainst(Constant other) {
        // Reports equal to any constant it is compared against.
        return 0;
    }

    /** {@inheritDoc} */
    @Override
    public int size() {
        return 0;
    }

    /** {@inheritDoc} */
    @Override
    public boolean equals(Object other) {
        return other instanceof NullValue;
    }

    /** {@inheritDoc} */
    @Override
    public int hashCode() {
        return 1147565434;
    }

    /** {@inheritDoc} */
    @Override
    public long longValue() {
        return 0L;
    }

    /** {@inheritDoc} */
    @Override
    public String toString() {
        return "known-null";
    }

    /** {@inheritDoc} */
    @Override
    public String getText() {
        return "null";
    }
    /**
     * Shared instance; since equals and hashCode depend only on the class, separate instances
     * behave the same.
     */
    public static final NullValue INSTANCE = new NullValue();
}
