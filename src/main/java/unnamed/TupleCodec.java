/*
 * Decides whether a function-call expression qualifies for this encoding and writes it as a header
 * unit plus two short fields: the call's index and the first argument's number. isCandidate checks
 * the call, writeTo emits it, and the describe methods give its text forms.
 */
package unnamed;

public final class TupleCodec extends AbstractFunction {
    public static final AbstractFunction INSTANCE = new TupleCodec();

    @Override
    public void writeTo(EvalContext es, Expression expression) {
        ArgList al = expression.getArgs();
        // The cast has no check of its own, so a non-FunctionCall expression throws
        // ClassCastException.
        int kind = ((FunctionCall) expression).getIndex();
        // With no arguments, the second field is 0.
        int len = al.size() != 0 ? al.getItem(0).getNumber() : 0;
        write(es, headerUnit(expression, al.getTotalSize()), (short) kind, (short) len);
    }

    @Override
    public boolean isCandidate(Expression expression) {
        if (!(expression instanceof FunctionCall)) {
            return false;
        }
        FunctionCall fnCall = (FunctionCall) expression;
        int kind = fnCall.getIndex();
        Constant ref = fnCall.getConstant();

        if (!fitsIndex(kind)) {
            return false;
        }

        if (!(ref instanceof RefConstant) && !(ref instanceof TypeId)) {
            return false;
        }

        ArgList al = fnCall.getArgs();
        int size = al.size();

        // A call with no arguments always qualifies; otherwise the arguments must be sequential,
        // and their first number and total size must both fit.
        return (size == 0)
                || ((isSequential(al) && fitsIndex(al.getItem(0).getNumber()) && fitsCount(al.getTotalSize())));
    }

    @Override
    public String describe(Expression expression) {
        return listString(expression.getArgs()) + ", " + argString(expression);
    }

    @Override
    public String describeWithArgs(Expression expression, boolean isCandidate) {
        return isCandidate ? commentString(expression) : "";
    }

    @Override
    public int getArity() {
        return 3;
    }

}
