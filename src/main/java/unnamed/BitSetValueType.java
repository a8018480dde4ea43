/*
 * Describes a single-register, 16-bit-literal instruction shape. matches accepts a FunctionCall
 * with exactly one argument whose register passes unsignedFitsInByte, provided its constant is an
 * int-sized value that passes signedFitsInShort. encodeTo writes the opcode unit combined with
 * that register, followed by the literal as a short. describe and toText render the same register
 * and literal as text.
 */
package unnamed;

import java.util.BitSet;

public final class BitSetValueType extends AbstractFunction {
    /** anchored instance */
    public static final AbstractFunction INSTANCE =
        new BitSetValueType();

    /** {@inheritDoc} */
    @Override
    public void encodeTo(EvalContext context, Expression expr) {
        ArgList args = expr.getArgs();
        // The (short) cast keeps only the low 16 bits, so this relies on matches having accepted
        // the expression, which admits only constants passing signedFitsInShort.
        int arg = ((AbstractValue) ((FunctionCall) expr).getConstant()).getIntBits();

        write(context, opcodeUnit(expr, args.get(0).getReg()), (short) arg);
    }

    /** {@inheritDoc} */
    @Override
    public BitSet getBits(Expression expr) {
        ArgList args = expr.getArgs();
        BitSet result = new BitSet(1);

        // Bit 0 holds the same register test that matches applies, so it is set for any expression
        // matches accepted.
        result.set(0, unsignedFitsInByte(args.get(0).getReg()));
        return result;
    }

    /** {@inheritDoc} */
    @Override
    public String describe(Expression expr) {
        ArgList args = expr.getArgs();
        AbstractValue arg1 = (AbstractValue) ((FunctionCall) expr).getConstant();

        return (args.get(0).regString() + ", " + literalBitsString(arg1));
    }

    /** {@inheritDoc} */
    @Override
    public String toText(Expression expr, boolean verbose) {
        AbstractValue v = (AbstractValue) ((FunctionCall) expr).getConstant();
        return literalBitsComment(v, 16);
    }

    /** {@inheritDoc} */
    @Override
    public boolean matches(Expression expr) {
        ArgList args = expr.getArgs();

        // All conditions must hold; for example, an expression with two arguments, or one whose
        // register fails unsignedFitsInByte, is rejected before its constant is inspected.
        if ((expr instanceof FunctionCall) && (args.size() == 1)
                && unsignedFitsInByte(args.get(0).getReg())) {
            Constant arg = ((FunctionCall) expr).getConstant();

            if (!(arg instanceof AbstractValue)) {
                return false;
            } else {
                AbstractValue av = (AbstractValue) arg;
                // fitsInInt is checked first so that getIntBits is only relied on for int-sized
                // values.
                return av.fitsInInt()
                        && signedFitsInShort(av.getIntBits());
            }
        } else {
            return false;
        }
    }

    /** {@inheritDoc} */
    @Override
    public int getKind() {
        return 2;
    }
}
