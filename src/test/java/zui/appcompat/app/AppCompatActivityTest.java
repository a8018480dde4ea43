package zui.appcompat.app;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The ZUI base screen of the settings and skill screens: ZUI theme, its toolbar as the action bar,
 * and the screen's content inside the content panel below it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppCompatActivityTest {
    public static class Screen extends AppCompatActivity {
        TextView content;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            content = new TextView(this);
            setContentView(content);
        }
    }

    @Test
    public void toolbarIsTheActionBarAndContentGoesToThePanel() {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        assertNotNull(screen.getSupportActionBar());
        assertNotNull(screen.getZuiToolbar());
        View panel = screen.findViewById(zui.platform.R.id.contentPanel);
        assertSame(panel, screen.content.getParent());
        assertSame(screen.getZuiToolbar(), screen.findViewById(zui.platform.R.id.toolbar));
        assertSame(1, ((FrameLayout) panel).getChildCount());
    }
}
