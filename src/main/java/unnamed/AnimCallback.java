package unnamed;

/** Told when the floating recognition window shows and when it hides. */
public interface AnimCallback {
    void onShow();

    void onHide();
}
