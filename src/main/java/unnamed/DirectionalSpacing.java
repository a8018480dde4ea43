/*
 * Keeps a pair of horizontal spacing values that are set either as fixed left/right amounts or as
 * start/end amounts, which are mapped onto left and right by the layout direction.
 * Integer.MIN_VALUE marks an argument or a stored start/end as unset. setAbsolute records the
 * explicit fallbacks, setRelative records start/end, and setRtl recomputes left and right from
 * whichever set was last applied.
 */
package unnamed;

public class DirectionalSpacing {
    public int left = 0;
    public int right = 0;
    /**
     * Integer.MIN_VALUE means no start (or end) value, so setRtl falls back to explicitLeft or
     * explicitRight for that side.
     */
    public int start = Integer.MIN_VALUE;
    public int end = Integer.MIN_VALUE;
    public int explicitLeft = 0;
    public int explicitRight = 0;

    public boolean isRtl = false;
    public boolean hasRelative = false;

    /**
     * Swaps again on top of the mapping setRtl already made: after setRelative(4, 8) and
     * setRtl(true), left is 8, right is 4, and this returns 4.
     */
    public int getResolvedLeft() {
        return isRtl ? right : left;
    }

    public int getLeft() {
        return left;
    }

    public int getRight() {
        return right;
    }

    public int getResolvedRight() {
        return isRtl ? left : right;
    }

    public void setAbsolute(int left, int right) {
        // Clearing hasRelative makes a later setRtl restore the explicit values and ignore any
        // stored start/end.
        hasRelative = false;
        if (left != Integer.MIN_VALUE) {
            explicitLeft = left;
            this.left = left;
        }
        if (right != Integer.MIN_VALUE) {
            explicitRight = right;
            this.right = right;
        }
    }

    public void setRtl(boolean isRtl) {
        // Returns early when the direction is unchanged, so left and right are remapped only on a
        // real change.
        if (isRtl == this.isRtl) return;

        this.isRtl = isRtl;
        if (hasRelative) {
            if (isRtl) {
                this.left = end != Integer.MIN_VALUE ? end : explicitLeft;
                this.right = start != Integer.MIN_VALUE ? start : explicitRight;
            } else {
                this.left = start != Integer.MIN_VALUE ? start : explicitLeft;
                this.right = end != Integer.MIN_VALUE ? end : explicitRight;
            }
        } else {
            this.left = explicitLeft;
            this.right = explicitRight;
        }
    }

    public void setRelative(int start, int end) {
        // Unset values are stored too, so setRtl can fall back to the explicit sides; right now an
        // unset side just keeps its current value.
        this.start = start;
        this.end = end;
        hasRelative = true;
        if (isRtl) {
            if (end != Integer.MIN_VALUE) {
                this.left = end;
            }
            if (start != Integer.MIN_VALUE) {
                this.right = start;
            }
        } else {
            if (start != Integer.MIN_VALUE) {
                this.left = start;
            }
            if (end != Integer.MIN_VALUE) {
                this.right = end;
            }
        }

    }
}
