package unnamed;

import java.util.ArrayList;

/** Collects items and hands them to an {@link ItemProcessor}. */
public final class ItemBatch {
  public final ItemProcessor processor;
  public ArrayList<Expression> pending;

  /**
   * Creates a new batch.
   *
   * @param output configuration passed to the processor
   * @param points value passed to the processor
   * @param expectedNumCommands initial capacity of the pending list
   * @param initialCapacity value passed to the processor
   * @param expectedPathFloatCount value passed to the processor
   */
  public ItemBatch(ProcessorConfig output, int points, int expectedNumCommands,
                       int initialCapacity, int expectedPathFloatCount) {
    this.processor = new ItemProcessor(output, points, initialCapacity, expectedPathFloatCount);
    // Pre-sized to expectedNumCommands. addItem does not use this list and sends items straight to
    // the processor.
    pending = new ArrayList<Expression>(expectedNumCommands);
  }

  /** Passes a new item straight to the processor. */
  public void addItem(Expression command) {
    processor.add(command);
  }

  /** Moves all pending items into the processor; the pending list is gone afterwards. */
  public final void flushPending() {
    int pendingSize = pending.size();
    for (int i = 0; i < pendingSize; i++) {
      processor.add(pending.get(i));
    }
    // After this, pending is null. A second flushPending throws NullPointerException, and finish
    // reports "already processed".
    pending = null;
  }

  /**
   * Flushes the pending items and returns the processor. May only be called once.
   */
  public ItemProcessor finish() {
    // A null list marks the batch as already flushed, whether that happened through finish or
    // through flushPending.
    if (pending == null) {
      throw new UnsupportedOperationException("already processed");
    }
    flushPending();
    return processor;
  }

  public void putValue(int part, BatchValue value) {
    processor.putValue(part, value);
  }

}
