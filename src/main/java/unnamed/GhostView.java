package unnamed;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.transition.R;

@SuppressLint("ViewConstructor")
public class GhostView extends ViewGroup implements Ghost {
    public Matrix matrix;
    /**
     * The number of addGhost calls not yet matched by removeGhost; it carries over when the ghost
     * moves to another overlay.
     */
    public int refCount;
    public final View ghostedView;
    public ViewGroup startParent;
    public View startView;
    /**
     * Runs before each draw of the ghosted view's tree, so that changes to the real view are
     * repainted in the copy.
     */
    public final ViewTreeObserver.OnPreDrawListener preDrawListener =
            new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    ViewAttributeLoader.postInvalidateOnAnimation(GhostView.this);
                    // Ends the view transition saved by saveStartViews, only once.
                    if (GhostView.this.startParent != null
                            && GhostView.this.startView != null) {
                        GhostView.this.startParent.endViewTransition(GhostView.this.startView);
                        ViewAttributeLoader.postInvalidateOnAnimation(GhostView.this.startParent);
                        GhostView.this.startParent = null;
                        GhostView.this.startView = null;
                    }
                    return true;
                }
            };

    public GhostView(View view) {
        super(view.getContext());
        this.ghostedView = view;
        setWillNotDraw(false);
        // 2 is LAYER_TYPE_HARDWARE, so the ghost renders into a hardware layer.
        setLayerType(2, null);
    }

    public static GhostView addGhost(View view, ViewGroup viewGroup, Matrix matrix) {
        int previousCount;
        if (!(view.getParent() instanceof ViewGroup)) {
            throw new IllegalArgumentException("Ghosted views must be parented by a ViewGroup");
        }
        GhostOverlay overlay = GhostOverlay.getOverlay(viewGroup);
        GhostView ghost = getGhost(view);
        if (ghost != null) {
            GhostOverlay oldOverlay = (GhostOverlay) ghost.getParent();
            // A ghost attached to a different overlay is removed and rebuilt, and its count
            // carries over so earlier callers still balance their removeGhost calls.
            if (oldOverlay != overlay) {
                int count = ghost.refCount;
                oldOverlay.removeView(ghost);
                ghost = null;
                previousCount = count;
            } else {
                previousCount = ghost.refCount;
            }
        } else {
            previousCount = 0;
        }
        if (ghost == null) {
            if (matrix == null) {
                matrix = new Matrix();
                // The matrix is only computed when the caller passes none; an existing ghost in
                // the same overlay keeps its matrix unless a new one is given.
                calculateMatrix(view, viewGroup, matrix);
            }
            ghost = new GhostView(view);
            ghost.setMatrix(matrix);
            if (overlay == null) {
                overlay = new GhostOverlay(viewGroup);
            } else {
                overlay.prepareForReuse();
            }
            copySize(viewGroup, overlay);
            // Both the overlay and the ghost take the host's width and height while keeping their
            // current left and top.
            copySize(viewGroup, ghost);
            overlay.addGhostView(ghost);
            // Restores the carried-over count before the increment below, so a moved ghost with a
            // count of 2 ends at 3.
            ghost.refCount = previousCount;
        } else if (matrix != null) {
            ghost.setMatrix(matrix);
        }
        ghost.refCount++;
        return ghost;
    }

    public static void calculateMatrix(View view, ViewGroup viewGroup, Matrix matrix) {
        ViewGroup parent = (ViewGroup) view.getParent();
        matrix.reset();
        ViewUtils.transformMatrixToGlobal(parent, matrix);
        // Undoes the parent's scroll after mapping to global coordinates, then maps into the
        // host's local space.
        matrix.preTranslate(-parent.getScrollX(), -parent.getScrollY());
        ViewUtils.transformMatrixToLocal(viewGroup, matrix);
    }

    public static void copySize(View source, View target) {
        ViewUtils.setLeftTopRightBottom(target, target.getLeft(), target.getTop(), target.getLeft()
                + source.getWidth(), target.getTop() + source.getHeight());
    }

    public static GhostView getGhost(View view) {
        return (GhostView) view.getTag(R.id.ghost_view);
    }

    public static void removeGhost(View view) {
        GhostView ghost = getGhost(view);
        if (ghost != null) {
            int count = ghost.refCount - 1;
            ghost.refCount = count;
            // A count of zero or less removes the ghost from its overlay.
            if (count <= 0) {
                ((GhostOverlay) ghost.getParent()).removeView(ghost);
            }
        }
    }

    public static void setGhost(View view, GhostView ghostView) {
        view.setTag(R.id.ghost_view, ghostView);
    }

    @Override
    public void saveStartViews(ViewGroup viewGroup, View view) {
        this.startParent = viewGroup;
        this.startView = view;
    }

    public void setMatrix(Matrix matrix) {
        this.matrix = matrix;
    }

    @Override // android.view.View
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        setGhost(this.ghostedView, this);
        this.ghostedView.getViewTreeObserver().addOnPreDrawListener(this.preDrawListener);
        // 4 is INVISIBLE: the real view is hidden through transition visibility while the ghost
        // stands in for it.
        ViewUtils.setTransitionVisibility(this.ghostedView, 4);
        if (this.ghostedView.getParent() != null) {
            ((View) this.ghostedView.getParent()).invalidate();
        }
    }

    @Override // android.view.View
    public void onDetachedFromWindow() {
        this.ghostedView.getViewTreeObserver().removeOnPreDrawListener(this.preDrawListener);
        // 0 restores VISIBLE before the tag is cleared.
        ViewUtils.setTransitionVisibility(this.ghostedView, 0);
        setGhost(this.ghostedView, null);
        if (this.ghostedView.getParent() != null) {
            ((View) this.ghostedView.getParent()).invalidate();
        }
        super.onDetachedFromWindow();
    }

    @Override // android.view.View
    public void onDraw(Canvas canvas) {
        // Z ordering is turned on only for this draw and turned off again at the end.
        CanvasHelper.setZOrdering(canvas, true);
        canvas.setMatrix(this.matrix);
        // The real view is made VISIBLE only around invalidate and set back to INVISIBLE before
        // drawChild, so it stays hidden in its own parent.
        ViewUtils.setTransitionVisibility(this.ghostedView, 0);
        this.ghostedView.invalidate();
        ViewUtils.setTransitionVisibility(this.ghostedView, 4);
        drawChild(canvas, this.ghostedView, getDrawingTime());
        CanvasHelper.setZOrdering(canvas, false);
    }

    @Override // android.view.ViewGroup
    public void onLayout(boolean z, int i, int i2, int i3, int i4) {
    }

    @Override // android.view.View
    public void setVisibility(int i) {
        super.setVisibility(i);
        if (getGhost(this.ghostedView) == this) {
            // Sets the real view to the opposite of the ghost: VISIBLE on the ghost hides the real
            // view and any other value shows it. This happens only while this ghost is the one in
            // the view's tag.
            ViewUtils.setTransitionVisibility(this.ghostedView, i == 0 ? 4 : 0);
        }
    }
}
