/*
 * Serves a caller-supplied item list and name-keyed link map through RequestInfo, storing both as
 * given.
 */
package unnamed;

import java.util.List;
import java.util.Map;

public class ComponentRegistry implements RequestInfo {

  public final List<Item> items;
  public final Map<String, TitledLink> byName;

  public ComponentRegistry(List<Item> items, Map<String, TitledLink> byName) {
    this.items = items;
    this.byName = byName;
  }

  @Override
  public List<Item> getItems() {
    return items;
  }

  /** Returns component by name. */
  @Override
  public TitledLink getComponent(String name) {
    // A plain map lookup, so an unknown name yields null.
    return byName.get(name);
  }
}
