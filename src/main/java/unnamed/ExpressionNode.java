/*
 * An abstract expression whose depth, text, evaluation and child access are final delegations. The
 * first three go to the processor of its context, and childAt wraps the argument at that index.
 */
package unnamed;

public abstract class ExpressionNode extends Expression {

    public ExpressionNode(Scope scope, SsaContext ssaContext, ArgList args) {
        super(scope, ssaContext, args);
    }

    @Override
    public final int getDepth() {
        return this.getContext().getProcessor().getDepth();
    }

    @Override
    public final String getText(boolean addSpaces) {
        return this.getContext().getProcessor().getText(this, addSpaces);
    }

    @Override
    public final Expression childAt(int index) {
        return wrap(getArgs().get(index));
    }

    @Override
    public final void accept(EvalContext context) {
        this.getContext().getProcessor().accept(context, this);
    }
}
