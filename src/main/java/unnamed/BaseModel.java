package unnamed;

import androidx.lifecycle.ViewModel;

/**
 * Base of the app's view models (chat, recognition window, settings); App hands them out through
 * its ViewModelProvider.
 */
public class BaseModel extends ViewModel {
}
