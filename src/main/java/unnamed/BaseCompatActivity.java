package unnamed;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The app's base activity: an AndroidX AppCompatActivity (activity results, fragment manager,
 * support action bar). zui.appcompat.app.AppCompatActivity builds on it.
 */
public class BaseCompatActivity extends AppCompatActivity {
}
