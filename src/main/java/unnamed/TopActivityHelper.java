package unnamed;

/**
 * The main chat came to the front: the floating recognition window, if one is left, gives way to it.
 */
public class TopActivityHelper {

    public static void onTopResumed() {
        if (FloatWindowManager.getFloatWindowSync() != null) {
            FloatWindowManager.removeRecognitionWindow(null);
        }
    }
}
