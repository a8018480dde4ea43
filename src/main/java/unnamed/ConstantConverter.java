/*
 * Maps a boxed Java value, string, Class or TypeRef to its typed constant wrapper, checking types
 * one at a time in a fixed order.
 */
package unnamed;

/**
 * Converter for {@link Object} to {@link DelegatingWrapper}.
 */
public final class ConstantConverter {

    public static DelegatingWrapper convert(Object obj) {
        // A null input gives the shared null constant rather than an exception.
        if (obj == null) return NullValue.INSTANCE;
        if (obj instanceof Boolean) {
            return BooleanValue.valueOf((Boolean) obj);
        }
        if (obj instanceof Byte) {
            return ByteValue.of((Byte) obj);
        }
        if (obj instanceof Character) {
            return CharValue.of((Character) obj);
        }
        if (obj instanceof Double) {
            // Stores the raw bit pattern, so 0.0 and -0.0 become different constants, while every
            // NaN collapses to one canonical pattern.
            return DoubleValue.of(Double.doubleToLongBits((Double) obj));
        }
        if (obj instanceof Float) {
            return FloatValue.of(Float.floatToIntBits((Float) obj));
        }
        if (obj instanceof Integer) {
            return IntConstant.valueOf((Integer) obj);
        }
        if (obj instanceof Long) {
            return LongValue.of((Long) obj);
        }
        if (obj instanceof Short) {
            return ShortValue.of((Short) obj);
        }
        if (obj instanceof String) {
            return new StringValue((String) obj);
        }
        if (obj instanceof Class) {
            // A Class is first turned into a TypeRef so that both branches build the type constant
            // from the same descriptor string.
            return new TypeId(TypeRef.forClass((Class<?>) obj).descriptor);
        }
        if (obj instanceof TypeRef) {
            return new TypeId(((TypeRef) obj).descriptor);
        }
        // Any other type, such as an array or a collection, is rejected here.
        throw new UnsupportedOperationException("Not a constant: " + obj);
    }

}
