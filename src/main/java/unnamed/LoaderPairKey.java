/*
 * Immutable key built from a declaring spec, a value spec and a name. It also precomputes two
 * derived keys: a name-and-descriptor pair from the name and the value spec's descriptor, and a
 * holder that pairs this with the declaring spec's typeRef.
 */
package unnamed;

/**
 * Key made of a declaring {@link ItemSpec}, a value {@link ItemSpec} and a name.
 */
public final class LoaderPairKey<D, V>
{
    public final ItemSpec<D> keySource;
    public final ItemSpec<V> valueSource;
    public final String name;

    public final NameAndDescriptor lookupKey;
    public final TypeIndexHolder cacheKey;

    public LoaderPairKey(ItemSpec<D> keySource, ItemSpec<V> valueSource, String name)
    {
        // All three arguments are required; any null throws before a field is set.
        if (keySource == null || valueSource == null || name == null) {
            throw new NullPointerException();
        }
        this.keySource = keySource;
        this.valueSource = valueSource;
        this.name = name;
        this.lookupKey = new NameAndDescriptor(new StringRef(name),
                                               new StringRef(valueSource.descriptor));
        this.cacheKey = new TypeIndexHolder(keySource.typeRef, lookupKey);
    }

    @Override
    public boolean equals(Object other)
    {
        // Equality and hashCode use only keySource and name, so two keys that differ only in
        // valueSource are equal.
        if (other instanceof LoaderPairKey<?, ?>) {
            LoaderPairKey<?, ?> that = (LoaderPairKey<?, ?>) other;
            return that.keySource.equals(keySource) && that.name.equals(name);
        }
        return false;
    }

    @Override
    public int hashCode()
    {
        return keySource.hashCode() + 37 * name.hashCode();
    }

    @Override
    public String toString()
    {
        return keySource + "." + name;
    }
}
