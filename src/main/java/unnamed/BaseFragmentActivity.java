package unnamed;

import androidx.fragment.app.FragmentActivity;

/**
 * Base of the activities that host fragments without an action bar: an AndroidX FragmentActivity.
 */
public class BaseFragmentActivity extends FragmentActivity {
}
