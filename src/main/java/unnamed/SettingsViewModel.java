/*
 * Holds the screen's state as LiveData: text fields, an item list, and an integer state that
 * ranges from 0 to 5. updateState posts all the texts and then picks the state from a loading flag
 * or from one of two PermissionHelper checks. performAction moves state 1 to 2, or 3 to 4, while
 * issuing the matching permission request. reset empties every text, posts a null list and returns
 * the state to 0. Each mutable source is also exposed through its paired LiveData field.
 */
package unnamed;

import androidx.lifecycle.AndroidViewModel;

import android.app.Application;

import androidx.lifecycle.LiveData;

import java.util.List;

public class SettingsViewModel extends AndroidViewModel {

    public final MutableListLiveData<Integer> stateSource = new MutableListLiveData<>(0);
    public LiveData<Integer> state = stateSource;

    public final MutableListLiveData<String> titleSource = new MutableListLiveData<>("");
    public LiveData<String> title = titleSource;

    /**
     * Unlike the other sources, items is created without an initial value, and reset posts null
     * back to it.
     */
    public final MutableListLiveData<List<String>> itemsSource = new MutableListLiveData<>();
    public LiveData<List<String>> items = itemsSource;

    public final MutableListLiveData<String> messageSource = new MutableListLiveData<>("");
    public LiveData<String> message = messageSource;

    public final MutableListLiveData<String> summarySource = new MutableListLiveData<>("");
    public LiveData<String> summary = summarySource;

    public final MutableListLiveData<String> hintSource = new MutableListLiveData<>("");
    public LiveData<String> hint = hintSource;

    public SettingsViewModel(Application application) {
        super(application);
    }

    public void reset() {
        titleSource.postValue("");
        itemsSource.postValue(null);
        messageSource.postValue("");
        summarySource.postValue("");
        hintSource.postValue("");

        stateSource.postValue(0);
    }

    public void performAction() {

        // Only states 1 and 3 do anything: each moves to its follow-up state and requests the
        // matching permission with the current message. Every other state is ignored.
        if (stateSource.getValue().intValue() == 1) {
            stateSource.postValue(2);
            PermissionHelper.requestPermission(getApplication(), message.getValue());
        } else if  (stateSource.getValue().intValue() == 3) {
            stateSource.postValue(4);
            PermissionHelper.requestPermissionAlt(getApplication(), message.getValue());
        }

    }

    public void updateState(boolean isLoading, boolean permissionCheckerAlt, String msg, String summary, String hint, String title, List<String> items) {
        titleSource.postValue(title);
        itemsSource.postValue(items);
        messageSource.postValue(msg);
        summarySource.postValue(summary);
        hintSource.postValue(hint);

        // Loading overrides both checks. Otherwise a result of -1 from either check maps to 0, a
        // result of 0 maps to 2 (primary) or 4 (alternate), and any other result maps to 1 or 3.
        // Example: an alternate check returning 5 posts state 3.
        if (isLoading) {
            stateSource.postValue(5);
        }
        else {
            if (permissionCheckerAlt) {
                int result = PermissionHelper.checkPermissionAlt(getApplication(), msg);
                if (result == -1) {
                    stateSource.postValue(0);
                } else if (result == 0) {
                    stateSource.postValue(4);
                } else {
                    stateSource.postValue(3);
                }
            }
            else {
                int result = PermissionHelper.checkPermission(getApplication(), msg);
                if (result == -1) {
                    stateSource.postValue(0);
                } else if (result == 0) {
                    stateSource.postValue(2);
                } else {
                    stateSource.postValue(1);
                }
            }
        }
    }

    /** The update dialog of the current state has been shown. */
    public boolean dialogShown = false;

    public void markDialogShown() {
        dialogShown = true;
    }

    /**
     * A newer version: its version and download address become the message and summary; a forced
     * update reaches state 5 (its dialog cannot be put off), another the permission path.
     */
    public void onNewVersion(boolean force, boolean homePage, String version, String apkUrl, String hint,
                             String title, List<String> items) {
        // The flag is cleared first so a dialog for the new state can be shown again; reset leaves
        // it untouched.
        dialogShown = false;
        updateState(force, false, version, apkUrl, hint, title, items);
    }

    public void onNoUpdate() {
        reset();
    }
}
