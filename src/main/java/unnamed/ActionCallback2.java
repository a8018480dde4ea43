package unnamed;

/**
 * Answer of the image-code check (BindHelper): the typed code with its ticket, or cancel.
 */
public interface ActionCallback2 {
    void onSuccess(String code, String ticket);

    void onCancel();
}
