package unnamed;

/**
 * Answer of the image-code check (BindHelper): the typed code with its ticket, or cancel.
 */
public interface ImageCodeCallback {
    void onSuccess(String code, String ticket);

    void onCancel();
}
