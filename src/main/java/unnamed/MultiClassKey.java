/*
 * Hash key built from up to three classes. equals and hashCode combine first, second and a third
 * that may be null. setClasses lets one instance be refilled for a new lookup. Because the fields
 * are mutable, a key must not be changed while it sits in a hash-based collection.
 */
package unnamed;

public class MultiClassKey {
    public Class<?> first;
    public Class<?> second;
    public Class<?> third;

    public MultiClassKey() {
    }

    public MultiClassKey(
            Class<?> first,
            Class<?> second,
            Class<?> third) {
        setClasses(first, second, third);
    }

    public void setClasses(
            Class<?> first,
            Class<?> second,
            Class<?> third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        MultiClassKey that = (MultiClassKey) o;

        // first and second are dereferenced directly, so they must be set before equals or
        // hashCode is called; only third may be null.
        if (!first.equals(that.first)) {
            return false;
        }
        if (!second.equals(that.second)) {
            return false;
        }
        return QueueFactory.bothNullOrEqual(third, that.third);
    }

    @Override
    public int hashCode() {
        int result = first.hashCode();
        result = 31 * result + second.hashCode();
        // A null third contributes 0, which matches the null-tolerant comparison of third in
        // equals.
        result = 31 * result + (third != null ? third.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "MultiClassKey{" + "first=" + first + ", second=" + second + '}';
    }
}
