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
    public void startScroll(int i, int i2, int i3, int i4) {
        // Overrides Scroller's default duration for the four-argument form.
        super.startScroll(i, i2, i3, i4, 2000);
    }

    @Override // android.widget.Scroller
    public void startScroll(int i, int i2, int i3, int i4, int i5) {
        // The requested i5 is discarded. The duration field is never read here, so changing it
        // alters nothing.
        super.startScroll(i, i2, i3, i4, 2000);
    }
}
