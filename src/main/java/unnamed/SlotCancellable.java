package unnamed;

/**
 * Removes a waiter's element from its queue slot, if the slot still holds it.
 */
public final class SlotCancellable implements Cancellable {
  public final Dispatch queue;
  public final long index;
  public final Object element;
  public final Waiter waiter;

  public SlotCancellable(Dispatch queue, long index, Object element, Waiter waiter) {
    this.queue = queue;
    this.index = index;
    this.element = element;
    this.waiter = waiter;
  }

  @Override
  public final void cancel() {
    // All checks and the slot write happen under the queue's lock, so the head cannot move between
    // the check and the clear.
    synchronized (queue) {
      if (index < queue.currentIndex()) return; // Head already moved past this index.
      Object[] buffer = queue.slots;
      // The mask assumes the slot array's length is a power of two; for example, index 9 in 8
      // slots maps to slot 1.
      if (buffer[(int) index & (buffer.length - 1)] != this) return; // Not occupying the slot.
      BuildersKt.clearSlot(buffer, index, BuildersKt.EMPTY_SLOT); // Remove ourselves from the slot.
      // Compaction runs only after a slot was actually cleared.
      queue.compact();
    }
  }
}
