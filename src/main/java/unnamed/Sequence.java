/*
 * Declares a mutable sequence of Transform nodes tied to a handle and a location, with operations
 * to add, push, insert, remove and clear nodes. Factory builds sequences and registers typed
 * handlers, and Listener receives add and remove notifications.
 */
package unnamed;

public interface Sequence extends ItemVisitor {
  void setSlot(int index, Object value);
  <N extends Transform> void insertAt(N arg0, int index);
  boolean contains(Transform slot);

  /**
   * addListener returns the Factory, so registrations can be chained; its handler may be declared
   * for N or any supertype of N.
   */
  static public interface Factory {
    Sequence create(Handle handle, Location scope);
    <N extends Transform> Factory addListener(Class<N> node, Handler2<? super N> handler);
  }
  static public interface Handler2<N extends Transform> {
    void handle(Sequence seq, N node);
  }

  static public interface Listener {
    void onAdded(Sequence seq, Transform node);
    void onRemoved(Sequence seq, Transform node);
  }

  Location getLocation();
  SpannableBuilder getStack();
  Handle getHandle();
  int length();
  void remove(Transform t);
  void clear();
  void push(Transform t);
  void reset();
  void add(Transform t);
}
