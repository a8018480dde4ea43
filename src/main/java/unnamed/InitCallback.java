package unnamed;

/**
 * Told when the account SDK has been initialised.
 */
public interface InitCallback {
    void onInitFinish();
}
