/*
 * Contract for storing module definitions by name, listing their names, and looking up or removing
 * one.
 */
package unnamed;

import java.util.List;

public interface Registry {
    void register(ModuleDefinition moduleDefinition);

    List<String> getNames();

    ModuleDefinition find(String name);

    void unregister(String name);
}
