package unnamed;

import android.content.Context;
import android.widget.Scroller;

// Always scrolls over 2000 ms, ignoring any requested duration
public class FixedDurationScroller extends Scroller {
    public final int duration;

    public FixedDurationScroller(Context context) {
        super(context);
        this.duration = 2000;
    }

    @Override // android.widget.Scroller
    public void startScroll(int startX, int startY, int dx, int dy) {
        // Overrides Scroller's default duration for the four-argument form.
        super.startScroll(startX, startY, dx, dy, 2000);
    }

    @Override // android.widget.Scroller
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The requested duration is discarded. The duration field is never read here, so changing it
        // alters nothing.
        super.startScroll(startX, startY, dx, dy, 2000);
    }
}
