package unnamed;

import androidx.appcompat.app.ActionBar;

/**
 * Base of the screens that show a plain action bar with a title and a back arrow (licences,
 * music source).
 */
public class BaseActivity extends BaseCompatActivity {

    public void setActionBarTitle(int titleId) {
        setActionBarTitle(getText(titleId));
    }

    public void setActionBarTitle(CharSequence title) {
        setTitle(title);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(title);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }
}
