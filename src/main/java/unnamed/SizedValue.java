/*
 * Anything that can report a size as an int.
 */
package unnamed;

public interface SizedValue {

    int getSize();
}
