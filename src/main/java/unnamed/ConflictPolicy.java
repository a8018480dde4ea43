/*
 * Lists four named conflict-handling options; the enum itself holds no behaviour.
 */
package unnamed;

public enum ConflictPolicy {
    REPLACE,
    KEEP,
    APPEND,
    APPEND_OR_REPLACE
}
