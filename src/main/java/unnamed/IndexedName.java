/*
 * A name with an index, where the name is filled in lazily by the subclass.
 */
package unnamed;

public abstract class IndexedName {
  public int index;
  public String name;

  public String getName() {
    // getName returns whatever resolve leaves in name. If name stays null, resolve runs again on
    // the next call.
    if (name == null) {
      resolve();
    }
    return this.name;
  }

  public int getIndex() {
    return this.index;
  }

  public abstract void resolve();
}
