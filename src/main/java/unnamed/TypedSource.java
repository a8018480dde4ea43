/*
 * Adds no members to Callback; it gives that callback type another name with the same type
 * parameter.
 */
package unnamed;

public interface TypedSource<T> extends Callback<T> {
}
