package unnamed;

/** Told after the companion's chat list changed. */
public interface ChatAdapterListener {
    void onUpdate();
}
