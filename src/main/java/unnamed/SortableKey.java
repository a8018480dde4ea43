/*
 * Abstract base with no members, leaving compareTo to subclasses.
 */
package unnamed;

public abstract class SortableKey implements Comparable<SortableKey> {
}
