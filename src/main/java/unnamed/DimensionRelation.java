/*
 * Places a LayoutNode along one axis at an offset from its parent. The constructor clears both of
 * the widget's axis runs and records the node's orientation. addDependencies attaches the start
 * node to the parent's start or end anchor on the chosen axis, and links it to the node's own
 * start and end. apply then scales the first target's value by the node's size, once that target
 * has resolved. resolveTargets writes the result back to the layout on the matching axis, and
 * clear resets the start node.
 */
package unnamed;

/**
 * Run for a {@link LayoutNode} that is placed at an offset from its parent's start or end.
 */
public class DimensionRelation extends RelationBase {

    public DimensionRelation(LayoutBase widget) {
        super(widget);
        // Both axis runs are cleared because this relation, not those runs, drives the node's
        // position.
        widget.horizontal.clear();
        widget.vertical.clear();
        this.orientation = ((LayoutNode) widget).getOrientation();
    }

    @Override
    public void apply(SolverSystem solverSystem) {
        // Nothing is computed until the start node is resolved and is not in the middle of
        // resolving.
        if (!start.resolved) return;
        if (start.resolving) return;
        // Value of the first target scaled by the node's size, rounded.
        DimensionNode target = start.targets.get(0);
        LayoutNode layoutNode = ((LayoutNode) layout);
        // Rounds half up, e.g. a target value of 0.25 with a size of 150 gives (int)(0.5 + 37.5) =
        // 38.
        int size = (int) (0.5f + target.value * layoutNode.getSize());
        start.resolveValue(size);
    }

    @Override
    public boolean supportsWrapping() {
        return false;
    }

    @Override
    public void addDependencies() {
        LayoutNode layoutNode = ((LayoutNode) layout);
        int l = layoutNode.getBeginOffset();
        int r = layoutNode.getEndOffset();
        layoutNode.getSize();
        // Orientation 1 anchors to the parent's horizontal start and end; any other value uses the
        // vertical pair.
        if (layoutNode.getOrientation() == 1) {

            // A begin offset of -1 means unset, and a set begin offset wins over the end offset.
            // An end offset is stored negated, e.g. an end offset of 20 gives offset -20 from the
            // parent's end.
            if (l != -1) {
                start.targets.add(layoutNode.parent.horizontal.start);
                layoutNode.parent.horizontal.start.dependents.add(start);
                start.offset = l;
            } else if (r != -1) {
                start.targets.add(layoutNode.parent.horizontal.end);
                layoutNode.parent.horizontal.end.dependents.add(start);
                start.offset = -r;
            } else {
                // no offset given: follow the parent's end
                start.fixedPosition = true;
                start.targets.add(layoutNode.parent.horizontal.end);
                layoutNode.parent.horizontal.end.dependents.add(start);
            }
            linkTo(layoutNode.horizontal.start);
            linkTo(layoutNode.horizontal.end);
        }
        else {
            if (l != -1) {
                start.targets.add(layoutNode.parent.vertical.start);
                layoutNode.parent.vertical.start.dependents.add(start);
                start.offset = l;
            } else if (r != -1) {
                start.targets.add(layoutNode.parent.vertical.end);
                layoutNode.parent.vertical.end.dependents.add(start);
                start.offset = -r;
            } else {
                start.fixedPosition = true;
                start.targets.add(layoutNode.parent.vertical.end);
                layoutNode.parent.vertical.end.dependents.add(start);
            }
            linkTo(layoutNode.vertical.start);
            linkTo(layoutNode.vertical.end);
        }

    }

    @Override
    public void resolveTargets() {
        if (((LayoutNode) layout).getOrientation() == 1) {
            layout.setHorizontalValue(start.value);
        } else
            layout.setVerticalValue(start.value);

    }

    @Override
    public void clear() {
        start.reset();
    }

    /**
     * Makes the link both ways: the dependency is added to the start node's dependents, and the
     * start node to the dependency's targets.
     */
    public final void linkTo(DimensionNode dependency) {
        start.dependents.add(dependency);
        dependency.targets.add(start);
    }


}
