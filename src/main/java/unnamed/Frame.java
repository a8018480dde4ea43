/*
 * Holds a target, the depth it was created with, a parent frame and a scope, plus two mutable
 * flags that start as enabled and not dirty. The two factory methods differ only in the primary
 * value they pass.
 */
package unnamed;

public class Frame {
  public final Target target;
  public final int orig;
  /**
   * Links frames into a chain; the constructor stores any value given, null included.
   */
  public final Frame parent;
  public final Scope scope;

  public boolean enabled = true;
  public boolean dirty = false;

  public Frame(Target target, int depth, Frame parent, Scope scope, boolean primary) {
    this.target = target;
    this.orig = depth;
    this.primary = primary;
    this.parent = parent;
    this.scope = scope;
  }

  public final boolean primary;

  public static Frame createPrimary(Target target, int depth, Frame parent, Scope scope) {
    return new Frame(target, depth, parent, scope, true);
  }
  public static Frame createSecondary(Target target, int depth, Frame parent, Scope scope) {
    return new Frame(target, depth, parent, scope, false);
  }
}
