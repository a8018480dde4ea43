/*
 * Instruction form with one register operand and a branch offset. emit writes the register unit
 * followed by the delta cast to short, and getSize reports 2. isSpecialCase accepts only a single
 * register that fits in a byte, plus a nonzero delta that fits in a short when the delta is known.
 */
package unnamed;

import java.util.BitSet;

public final class ValueTypeRule extends AbstractFunction {
	public static final AbstractFunction INSTANCE=new ValueTypeRule();
	@Override
	public void emit(EvalContext out,Expression e) {
		ArgList args=e.getArgs();
		// The delta is cast to short here; canEmit is the check that it fits.
		write(out,opcodeUnit(e,args.get(0).getRegister()),(short)((PlacedTarget)e).getDelta());
	}
	@Override
	public boolean canEmit(PlacedTarget target) {
		int _delta=target.getDelta();
		// A zero delta is rejected even if it fits.
		return _delta!=0 && fitsInShort(_delta);
	}
	@Override
	public BitSet getUsedRegisters(Expression e) {
		ArgList args=e.getArgs();
		BitSet bits=new BitSet(1);
		// Bit 0 records whether the register fits in a byte, the same condition that isSpecialCase
		// requires.
		bits.set(0,fitsInByte(args.get(0).getRegister()));
		return bits;
	}
	@Override
	public String describe(Expression e) {
		return e.getArgs().get(0).toRegisterString()+", "+branchString(e);
	}
	@Override
	public String describeOperands(Expression e, boolean skipFirstOperand) {
		return branchComment(e);
	}
	@Override
	public boolean isSpecialCase(Expression e) {
		ArgList args=e.getArgs();
		if (!(e instanceof PlacedTarget && args.size()==1 && fitsInByte(args.get(0).getRegister()))) {
			return false;
		}
		// A known delta must also be encodable; an unknown one is accepted.
		PlacedTarget target=(PlacedTarget)e;
		return target.hasDelta() ? canEmit(target) : true;
	}
	@Override
	public int getSize() {
		return 2;
	}
}
