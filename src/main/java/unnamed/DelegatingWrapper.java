package unnamed;

/**
 * Width and height are always read from the current delegate, never cached.
 */
public abstract class DelegatingWrapper extends WrapperBase implements Sized {

    @Override
    public final int getWidth() {
        return getDelegate().getWidth();
    }

    @Override
    public final int getHeight() {
        return getDelegate().getHeight();
    }

}
