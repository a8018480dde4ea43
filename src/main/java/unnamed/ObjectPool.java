/*
 * Object pool contract: acquire instances, then release one or an array with a count.
 */
package unnamed;

public interface ObjectPool<T>
{
    T acquire();
    
    void releaseAll(final T[] array, final int n);
    
    boolean release(final T p0);
}
