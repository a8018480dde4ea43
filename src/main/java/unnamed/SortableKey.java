package unnamed;

/**
 * Key type that compares only against other SortableKey instances.
 */
public class SortableKey implements Comparable<SortableKey> {
}
