package unnamed;

/**
 * CHILD is the concrete builder type, so chained calls keep returning the subclass.
 */
public abstract class BaseRequestBuilder<CHILD extends BaseRequestBuilder<CHILD,
        TranscodeType>, TranscodeType> implements Cloneable {

    public TransitionSource<? super TranscodeType> transitionFactory = EmptyTransition.factory();

    /**
     * Shallow copy: the clone shares the same transitionFactory object.
     */
    @Override
    @SuppressWarnings("unchecked")
    public final CHILD clone() {
        try {
            return (CHILD) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }

    public final TransitionSource<? super TranscodeType> getTransitionFactory() {
        return transitionFactory;
    }

    public final CHILD transition(TransitionSource<? super TranscodeType>
                                                      adapterFactory) {
        // A null factory is rejected rather than stored.
        transitionFactory = Preconditions.checkNotNull(adapterFactory);
        return self();
    }

    @SuppressWarnings("unchecked")
    public final CHILD self() {
        return (CHILD) this;
    }
}
