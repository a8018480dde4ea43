/*
 * Builds TypeHandle instances from TypeDescriptors by creating an anonymous subclass, with
 * shortcuts for the DescribedValue and DescribedEntry descriptors.
 */
package unnamed;

/**
 * Factory methods for typed {@link TypeHandle}s.
 */
public abstract class TypeTokens<T> {

    public static <T> TypeHandle<T> wrapTypeToken(final TypeDescriptor<T> genericInterfaceType) {
        // The empty body makes each call create an anonymous subclass of TypeHandle.
        return new TypeHandle<T>(genericInterfaceType) {};
    }

    public static TypeHandle<DescribedValue> describedValueTypeToken() {
        return wrapTypeToken(DescribedValue.descriptor());
    }

    public static TypeHandle<DescribedEntry> describedEntryTypeToken() {
        return wrapTypeToken(DescribedEntry.descriptor());
    }
}
