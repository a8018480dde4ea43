/*
 * Holds two values in public final fields; equality and hashing accept null in either slot, and
 * of() is a shorthand for the constructor.
 */
package unnamed;

public class NullSafePair<F, S> {

    public final F first;

    public final S second;

    public NullSafePair(F first, S second) {
        this.first = first;
        this.second = second;
    }

    public static <A, B> NullSafePair<A, B> of(A a, B b) {
        return new NullSafePair<>(a, b);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof NullSafePair)) {
            return false;
        }
        NullSafePair<?, ?> p = (NullSafePair<?, ?>) o;
        return NullSafeObjects.areEqual(p.first, first) && NullSafeObjects.areEqual(p.second, second);
    }

    @Override
    public int hashCode() {
        // A null component hashes as 0 and the two hashes are XORed, so (a, b) and (b, a) hash
        // alike, and (x, x) hashes to 0 just as (null, null) does.
        return (first == null ? 0 : first.hashCode()) ^ (second == null ? 0 : second.hashCode());
    }

    @Override
    public String toString() {
        return "Pair{" + first + " " + second + "}";
    }
}
