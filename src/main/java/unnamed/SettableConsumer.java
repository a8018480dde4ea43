/*
 * Forwards each accepted value to a listener set later; accepting before setListener fails with
 * "Listener is not set."
 */
package unnamed;

/**
 * 可设置的监听器
 */
public class SettableConsumer<T> implements ErrorConsumer<T>{

    public ErrorConsumer<T> listener;

    public void setListener(ErrorConsumer<T> listener) {
        this.listener = listener;
    }

    @Override
    public void accept(T t) {
        Preconditions.checkNotNull(listener, "Listener is not set.");
        listener.accept(t);
    }
}
