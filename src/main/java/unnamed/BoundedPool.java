package unnamed;

/**
 * LIFO pool holding at most maxPoolSize objects. acquire returns null when empty.
 */
public class BoundedPool<T> implements ObjectPool<T> {

    public final Object[] pool;
    public int size;

    public BoundedPool(int maxPoolSize) {
        if (maxPoolSize <= 0) {
            throw new IllegalArgumentException("The max pool size must be > 0");
        }

        this.pool = new Object[maxPoolSize];
    }

    @Override
    public void releaseAll(T[] elements, int count) {
        // count is clamped to the array length. Elements that do not fit once the pool is full are
        // dropped.
        if (count > elements.length) {
            count = elements.length;
        }

        for (int i = 0; i < count; i++) {
            release(elements[i]);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public T acquire() {
        if (size > 0) {
            final int lastPooledIndex = size - 1;
            T instance = (T) pool[lastPooledIndex];
            // Clears the slot so the pool keeps no reference to a handed-out object.
            pool[lastPooledIndex] = null;

            size--;
            return instance;
        }

        return null;
    }

    /**
     * Returns false when full. Duplicates are not checked, so one object can be stored twice.
     */
    @Override
    public boolean release(T element) {
        if (size < pool.length) {
            pool[size] = element;
            size++;

            return true;
        }

        return false;
    }
}
