package unnamed;

/**
 * The host of the first-use statement (LoadingDialog), which the dialog keeps.
 */
public interface DialogCallback {
}
