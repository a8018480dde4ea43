/*
 * Looks up names and types; the default returns null for every name.
 */
package unnamed;

public interface StringResolver {
    StringResolver DEFAULT = new StringResolver() {};

    default String lookup(String name, String type) {
        return null;
    }
}
