/*
 * Scans a range of laid-out children and picks one by where its decorated edges fall relative to
 * the parent's padded bounds, read through LayoutAccessor. findChild reuses one ViewBoundsChecker
 * and resets its flags before each test. Each flag value packs the required relations into four
 * 4-bit groups, one per pairing of child edge and parent edge.
 */
package com.lenovo.menu_assistant.view.layoutmanager;

import android.view.View;

public class ChildSearcher {
    public final LayoutAccessor accessor;
    public ViewBoundsChecker checker;

    public ChildSearcher(LayoutAccessor accessor) {
        this.accessor = accessor;
        checker = new ViewBoundsChecker();
    }

    /**
     * Walks from fromIdx toward toIdx, excluding toIdx, in either direction. The first child
     * meeting partMatch is returned at once. Otherwise the last child meeting fullyMatch is kept
     * and returned, or null if none does. A zero flag skips that test.
     */
    public View findChild(int fromIdx, int toIdx, int partMatch, int fullyMatch) {
        final int start = accessor.getStartAfterPadding();
        final int end = accessor.getEndAfterPadding();
        final int deltaIdx = toIdx > fromIdx ? 1 : -1;
        View partialMatch = null;
        for (int amntFromStart = fromIdx; amntFromStart != toIdx; amntFromStart += deltaIdx) {
            final View candidate = accessor.getChildAt(amntFromStart);
            final int childStart = accessor.getDecoratedStart(candidate);
            final int childEnd = accessor.getDecoratedEnd(candidate);
            checker.setBounds(start, end, childStart, childEnd);
            if (partMatch != 0) {
                // Clearing is required because addFlag ORs into the shared checker, and otherwise
                // the two flag sets would merge.
                checker.clearFlags();
                checker.addFlag(partMatch);
                if (checker.matches()) {
                    return candidate;
                }
            }
            if (fullyMatch != 0) {
                checker.clearFlags();
                checker.addFlag(fullyMatch);
                if (checker.matches()) {
                    partialMatch = candidate;
                }
            }
        }
        return partialMatch;
    }

    /**
     * 布局访问器接口
     */
    public interface LayoutAccessor {
        View getChildAt(int index);

        int getDecoratedStart(View view);

        int getStartAfterPadding();

        int getEndAfterPadding();

        int getDecoratedEnd(View view);
    }

    public static class ViewBoundsChecker {
        public int rvStart, rvEnd, childStart, childEnd;

        public int matchFlags = 0;

        public void addFlag(int flag) {
            matchFlags |= flag;
        }

        /**
         * Each group that has bits set must contain the bit for the actual relation, and groups
         * with no bits impose nothing. Example: flags 0x6003 ask for childStart >= parent start
         * and childEnd <= parent end. With bounds 0..100 and child 10..90, compare gives GT (1)
         * and LT shifted to 0x4000, both present, so it matches.
         */
        public boolean matches() {

            // child start against parent start
            if ((matchFlags & 0x7) != 0
                    && (matchFlags & (compare(childStart, rvStart) << 0)) == 0) {
                return false;
            }

            // child start against parent end
            if ((matchFlags & 0x70) != 0
                    && (matchFlags & (compare(childStart, rvEnd) << 4)) == 0) {
                return false;
            }

            // child end against parent start
            if ((matchFlags & 0x700) != 0
                    && (matchFlags & (compare(childEnd, rvStart) << 8)) == 0) {
                return false;
            }

            // child end against parent end
            return (matchFlags & 0x7000) == 0
                    || (matchFlags & (compare(childEnd, rvEnd) << 12)) != 0;
        }

        public void clearFlags() {
            matchFlags = 0;
        }

        public void setBounds(int rvStart, int rvEnd,int childStart, int childEnd) {
            this.rvStart = rvStart;
            this.rvEnd = rvEnd;
            this.childStart = childStart;
            this.childEnd = childEnd;
        }

        // GT, EQ or LT flag for the relation of the two positions
        public int compare(int val1, int val2) {
            if (val1 > val2) {
                return GT;
            }
            if (val1 == val2) {
                return EQ;
            }
            return LT;
        }

        private static final int GT = 1;
        private static final int EQ = 1 << 1;
        private static final int LT = 1 << 2;

    }
}
