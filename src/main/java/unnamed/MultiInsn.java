/*
 * Groups several register expressions into one instruction by making a copy instruction for each
 * entry of the ArgList. The entries go to consecutive target registers that start at 0 and move
 * forward by each expression's width, so their ranges do not overlap. ensureInitialized builds the
 * SimpleInsn array once and caches it, and getDepth and writeTo use that array. getText builds its
 * own copies the same way, so its text matches what writeTo emits.
 */
package unnamed;

/**
 * 这代表将多个Expression作为一个Insn和ArgList一起使用
 */
public final class MultiInsn extends InsnBase  {
    /** {@code null-ok;} 单个Insn实例，首次使用时创建 */
    public SimpleInsn[] insns;

    /**
     * 用给定的位置和寄存器列表构造一个实例
     *
     * @param position {@code non-null;} position of this instruction
     * @param registers {@code non-null;} 寄存器列表
     */
    public MultiInsn(SsaContext position, ArgList registers) {
        super(position, registers);

        // An empty list is rejected, so every instance yields at least one sub-instruction.
        if (registers.size() == 0) {
            throw new IllegalArgumentException("registers.size() == 0");
        }

        // Null marks the array as not built yet.
        insns = null;
    }

    /**
     * 构造一个单独的指令，给定一个表达式和目标寄存器
     *
     * @param expression {@code non-null;} 基本表达式
     * @param target >= 0; 目标寄存器
     * @return {@code non-null;} 结果指令
     */
    public static SimpleInsn makeInsn(Node expression, int target) {
        // The default position is always used, not the position of the enclosing instruction.
        SsaContext pos = SsaContext.DEFAULT;
        SimpleInsn copy;

        // The destination node has the target register and the expression's own type.
        copy = Expression.makeCopy(pos, Node.make(target, expression.getType()), expression);

        return copy;
    }

    /** {@inheritDoc} */
    @Override
    public int getDepth() {
        int result = 0;

        ensureInitialized();

        for (SimpleInsn insn : insns) {
            result += insn.getDepth();
        }

        return result;
    }

    /** {@inheritDoc} */
    @Override
    public String getComment() {
        return null;
    }

    /** {@inheritDoc} */
    @Override
    public String getText(boolean verbose) {
        ArgList args = getRegisters();
        int sz = args.size();
        StringBuffer sb = new StringBuffer(100);
        int target = 0;

        // Widths 1, 2, 1 give targets 0, 1, 3, with one line per copy and no trailing newline.
        for (int i = 0; i < sz; i++) {
            Node expression = args.get(i);
            Insn insn = makeInsn(expression, target);

            if (i != 0) {
                sb.append('\n');
            }

            sb.append(insn.getText(verbose));

            target += expression.getWidth();
        }

        return sb.toString();
    }

    /** {@inheritDoc} */
    @Override
    public Expression withRegisters(ArgList newArgs) {
        // The result is a new instance, so the cached array of the old list is not reused.
        return new MultiInsn(getPosition(), newArgs);
    }

    /** {@inheritDoc} */
    @Override
    public void writeTo(EvalContext buffer) {
        ensureInitialized();

        for (SimpleInsn insn : insns) {
            insn.writeTo(buffer);
        }
    }

    /**
     * 确保这个实例的初始化是所有的组件和字段,
     * 通常是nop，否则执行。
     */
    public final void ensureInitialized() {
        if (insns != null) {
            return;
        }

        ArgList args = getRegisters();
        int sz = args.size();

        insns = new SimpleInsn[sz];

        int target = 0;

        for (int i = 0; i < sz; i++) {
            Node expression = args.get(i);
            insns[i] = makeInsn(expression, target);
            // Widths 2 and 1 put the first copy at target 0 and the second at target 2.
            target += expression.getWidth();
        }
    }
}
