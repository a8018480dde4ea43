/*
 * Orders Size values by area, smallest first unless descending is set.
 */
package unnamed;

import android.util.Size;

import java.util.Comparator;

public final class SizeAreaComparator implements Comparator<Size> {
    public boolean descending = false;

    public SizeAreaComparator() {
        this(false);
    }

    public SizeAreaComparator(boolean descending) {
        this.descending = descending;
    }

    @Override
    public final int compare(Size size1, Size size2) {
        // Long arithmetic avoids int overflow. Example: 4x3 against 2x5 gives 12 - 10 = 2, so 1,
        // or -1 when descending.
        long rhs = ((long) size1.getHeight()) * ((long) size1.getWidth());
        long lhs = rhs - (((long) size2.getWidth()) * ((long) size2.getHeight()));
        return Long.signum(lhs) * (this.descending ? -1 : 1);
    }
}
