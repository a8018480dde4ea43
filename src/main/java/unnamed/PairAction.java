/*
 * Generic marker interface with two type parameters and no methods.
 */
package unnamed;

public interface PairAction<T1,T2> {
}
