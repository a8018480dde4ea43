/*
 * Deprecated interface joining GlideComponentRegistrar and GlideOptionsApplier, adding nothing.
 */
package unnamed;

@Deprecated
public interface CompatCallbacks extends GlideComponentRegistrar, GlideOptionsApplier {

}
