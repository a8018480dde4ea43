/*
 * Queue stored as a linked chain of arrays, each holding blockSize values plus one extra slot that
 * points to the next chunk. append fills the tail chunk and links a new one when it is full;
 * anyMatch walks the chunks from head in order.
 */
package unnamed;

/**
 * An unbounded queue based on array chunks of size {@link #blockSize}.
 *
 * @param <T> the value type
 */
public class ChunkedArrayQueue<T> {

  public final int blockSize;

  public final Object[] head;

  public Object[] tail;

  public int size;

  public ChunkedArrayQueue(int chunkSize) {
    this.blockSize = chunkSize;
    // The extra slot at index chunkSize holds the link to the next chunk.
    this.head = new Object[chunkSize + 1];
    this.tail = head;
  }

  public void setFirst(T value) {
    head[0] = value;
  }

  public void append(T value) {
    final int s = blockSize;
    int i = size;
    if (i == s) {
      Object[] c = new Object[s + 1];
      tail[s] = c;
      tail = c;
      i = 0;
    }
    tail[i] = value;

    // size counts only the entries in the tail chunk; with blockSize 4, a fifth append starts a
    // new chunk and size becomes 1.
    size = i + 1;
  }

  public <U> boolean anyMatch(Observer<? super U> t) {
    Object[] c = head;
    final int s = blockSize;

    while (c != null) {
      for (int i = 0; i < s; i++) {
        Object v = c[i];
        // A null slot marks the end of the filled part of a chunk.
        if (v == null) {
          break;
        }
        if (Notifications.accept(v, t)) {
          return true;
        }
      }

      c = (Object[]) c[s];
    }
    return false;
  }
}
