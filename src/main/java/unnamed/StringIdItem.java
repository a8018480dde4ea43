package unnamed;

/**
 * Ordering, equality and hash depend only on the string value, so entries sort by string and items
 * with the same value are equal.
 */
public final class StringIdItem
        extends IndexedDexItem
        implements Comparable {
    /**
     * {@code non-null;} the actual string value
     */
    public final StringConstant value;

    /**
     * {@code null-ok;} the string data reference, if known
     */
    public StringDataItem stringData;

    /**
     * Constructs an instance.
     *
     * @param value {@code non-null;} the actual string value
     */
    public StringIdItem(StringConstant value) {
        // value is non-null from here on, which equals, hashCode and compareTo rely on.
        if (value == null) {
            throw new NullPointerException("value == null");
        }

        this.value = value;
        this.stringData = null;
    }

    /**
     * {@inheritDoc}
     * <p>
     * This implementation adds the string data to the given file,
     * unless already added.
     */
    @Override
    public void addToSection(ItemWriter writer) {
        // The guard adds the data item only once, even when this runs again.
        if (stringData == null) {
            writer.getStringDataSection().add(stringData = new StringDataItem(value));
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ItemType getItemType() {
        return ItemType.TYPE_STRING_ID_ITEM;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int compareTo(Object other) {
        StringIdItem otherString = (StringIdItem) other;
        return value.compareTo(otherString.value);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void writeTo(ItemWriter writer, EvalContext context) {
        // addToSection must have run first; until then stringData is null and this throws.
        int stringDataOffset = stringData.getAbsoluteOffset();

        if (context.annotates()) {
            // The two notes describe the single 4-byte entry written below, and the string preview
            // gets a limit of 100.
            context.annotate(0, indexString() + " " + value.toQuoted(100));
            context.annotate(4, "  string_data_off: " + HexUtil.toHex(stringDataOffset));
        }

        context.writeInt(stringDataOffset);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean equals(Object other) {
        if (!(other instanceof StringIdItem)) {
            return false;
        }

        StringIdItem otherValue = (StringIdItem) other;

        return value.equals(otherValue.value);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int hashCode() {
        return value.hashCode();
    }

    /**
     * Gets the actual string value.
     *
     * @return {@code non-null;} the value
     */
    public StringConstant getValue() {
        return value;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getAlignment() {
        // Alignment of 4 matches the one int each entry writes.
        return 4;
    }
}
