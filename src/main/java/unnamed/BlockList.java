package unnamed;

/**
 * An ordered list of {@link Block}s that represent the basic
 * blocks of a CFG.
 */
public final class BlockList extends LabeledList {
	/**
	 * Tracks the largest stack size among all result and argument nodes visited. Starting at 0
	 * means an empty list reports 0.
	 */
	public static class MaxStackVisitor implements Instruction.Visitor {
		public int maxStack = 0;
		public final void updateMax(Node n) {
			int stack = n.getStackSize();
			if (stack > maxStack) {
				maxStack = stack;
			}
		}
		public final void visitNode(Instruction i) {
			Node res = i.getResult();
			// An instruction with no result adds only its arguments to the maximum.
			if (res != null) {updateMax(res);}
			ArgList args = i.getArgs();
			for (int arg_i=0, a_size=args.size(); arg_i < a_size; arg_i++) {
				Node arg = args.getArg(arg_i);
				updateMax(arg);
			}
		}

		@Override
		public void visitBranch(BranchNode bn) {visitNode(bn);}
		@Override
		public void visitCall(CallNode cb) {visitNode(cb);}
		@Override
		public void visitConst(ConstNode co) {visitNode(co);}
		@Override
		public void visitReturn(ReturnNode rt) {visitNode(rt);}

		public int getMaxStack() {return maxStack;}
	}
	/**
	 * Cached maximum stack size, or -1 if not yet computed.
	 */
	public int maxStackCache = -1;

	public BlockList(int capacity) {
		super(capacity);
	}
	/**
	 * Returns the block with the given label.
	 * @param target the label
	 * @return the block
	 * @throws IllegalArgumentException if no block has the label
	 */
	public Block findBlockByLabel(int target) {
		int bi = indexOfLabel(target);
		if (bi < 0) {
			throw new IllegalArgumentException("no such label: " + Hex.format(target));
		}
		return getBlock(bi);
	}
	/**
	 * Returns the jump target block (fall-through or branch) of the given block.
	 * @param curblock the source block
	 * @return the target block or null if no target was found (i.e. return)
	 */
	public Block findJumpTarget(Block curblock) {
		int elabel = curblock.getPrimarySuccessor();
		IntList targets = curblock.getSuccessors();
		Block tb = null;
		switch (targets.size()) {
		// return
		case 0: return null;
		// always jump
		case 1: {
			tb = findBlockByLabel(targets.get(0));
			break;
		}
		// With two or more successors, the primary successor is taken when it is set (not -1).
		// Otherwise the first listed successor is used.
		default:
			// conditional or fall-through branch
			if (elabel != -1) {
				// An unknown label throws here rather than returning null. Null is reserved for
				// blocks with no successors.
				tb = findBlockByLabel(elabel);
			} else {
				tb = findBlockByLabel(targets.get(0));
			}
		}
		return tb;
	}
	/**
	 * Replaces the block at the given index and invalidates the cached max stack.
	 */
	public void replaceAt(int index, Block newTree) {
		super.setItem(index, newTree);
		// Replacing a block can change the maximum, so the cache is reset. getMaxStack then
		// recomputes it on the next call.
		maxStackCache = -1;
	}
	/**
	 * Runs the visitor instance with the all instructions in this list.
	 * @param v the visitor
	 */
	public void acceptVisitor(Instruction.Visitor v) {
		for (int i = 0, sz = size(); i < sz; i++) {
			Block b = getBlock(i);
			InstructionList s = b.getInstructions();
			s.accept(v);
		}
	}
	/**
	 * Returns the block at the given index.
	 * @param index the index
	 * @return the basic block
	 */
	public Block getBlock(int index) {
		return (Block)
		    getItem(index);
	}

	/**
	 * Returns the number of instructions in this list.
	 * @return the number of instructions
	 */
	public int countInstructions() {
		int r = 0;
		for (int i = 0, sz = size(); i < sz; i++) {
			// Empty slots are skipped and add nothing to the count.
			Block b = (Block)getItemOrNull(i);
			if (b != null) {
				InstructionList stmts = b.getInstructions();
				r += stmts.size();
			}
		}
		return r;
	}
	/**
	 * @return Returns the maxStack.
	 */
	public int getMaxStack() {
		// -1 can never be a computed result, because the visitor starts at 0 and only raises it.
		// So -1 reliably means "not computed", and a computed 0 stays cached.
		if (maxStackCache == -1) {
			MaxStackVisitor v = new MaxStackVisitor();
			acceptVisitor(v);
			maxStackCache = v.getMaxStack();
		}
		return maxStackCache;
	}

}
