package unnamed;

/**
 * Supplies the default factory and creation extras used to create view models.
 */
public interface ViewModelOwner {
    /**
     * Returns owned {@link ViewModelFactories.Factory}.
     *
     * @return a {@code ViewModelFactories.Factory} instance.
     */
    ViewModelFactories.Factory getDefaultViewModelProviderFactory();

    /**
     * Returns a {@link CreationExtras} for a {@code ViewModel} owned by the implementing class.
     * <p>
     * By default this returns {@code CreationExtras.Empty}. Implementing classes can override
     * this method so that {@code CreationExtras} contain the necessary data to create a required
     * {@code ViewModel}.
     */
    default CreationExtras getDefaultViewModelCreationExtras() {
        // Returns one shared instance on every call. Override this when a view model needs real
        // creation extras.
        return CreationExtras.Empty.INSTANCE;
    }
}
