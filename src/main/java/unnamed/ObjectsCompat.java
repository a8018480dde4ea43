package unnamed;

import java.util.Objects;

/**
 * Helper for accessing features in {@link java.util.Objects}
 */
public class ObjectsCompat {

    /**
     * Null-safe: two nulls are equal, and one null against a non-null is not.
     */
    public static boolean equals(Object a, Object b) {
        return ObjectsCompatImpl.equalsCompat(a, b);
    }

    /**
     * Order-sensitive: hash(a, b) and hash(b, a) usually differ.
     */
    public static int hash(Object... values) {
        return ObjectsCompatImpl.hashCompat(values);
    }

    /**
     * Throws a NullPointerException with no message; otherwise returns the same reference.
     */
    public static <T> T requireNonNull(T obj) {
        if (obj == null) {
            throw new NullPointerException();
        }
        return obj;
    }

    public static <T> T requireNonNull(T obj, String message) {
        if (obj == null) {
            throw new NullPointerException(message);
        }
        return obj;
    }

    /**
     * Returns {@code nullDefault} if {@code o} is null, otherwise returns the result of calling
     * {@code o.toString()}.
     *
     * @param o an object
     * @param nullDefault string to return if the first argument is null
     * @return {@code nullDefault} if {@code o} is null, otherwise returns the result of calling
     *     {@code o.toString()}
     */
    public static String toString(Object o, String nullDefault) {
        return o != null ? o.toString() : nullDefault;
    }

    /**
     * Delegates straight to java.util.Objects with no fallback of its own.
     */
    public static class ObjectsCompatImpl {

        public static boolean equalsCompat(Object a, Object b) {
            return Objects.equals(a, b);
        }

        public static int hashCompat(Object... values) {
            return Objects.hash(values);
        }
    }
}
