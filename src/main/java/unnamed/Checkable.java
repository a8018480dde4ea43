/*
 * Contract for an object whose checked state can be set and read.
 */
package unnamed;

public interface Checkable {

  void setChecked(boolean checked);

  boolean isChecked();

}
