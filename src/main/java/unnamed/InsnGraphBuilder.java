/*
 * Turns a control-flow graph into a MethodGraph by first choosing a linear block order, then
 * emitting each block's items into one ItemBatch. computeOrder chains blocks into traces and
 * stores the order in orderedIds; emitAll walks that order and, for each block, emitBlock adds its
 * start register, lets GraphVisitor translate every instruction, adds its end register and links a
 * fall-through block placed elsewhere. build must run computeOrder first because emitAll reads
 * orderedIds, and it pairs the finished batch with a RegAssignment over the same order.
 */
package unnamed;

public final class InsnGraphBuilder {

    /**
     * Null until computeOrder fills it with each block id once, in emission order.
     */
    public int[] orderedIds;
    public final ControlFlowGraph graph;
    public final int regCount;
    public final RegMap regMap;
    /**
     * When true, code-3 values already carry their final ids, so visitValue emits nothing for
     * them.
     */
    public boolean sameBlock;
    public final int maxRegs;
    public final int numParams;
    public final GraphVisitor visitor;
    public final ItemBatch batch;
    public final ItemProcessor processor;

    public static MethodGraph create(ControlFlowGraph cfg, int regs, ValueAllocator allocator, int params, ItemProcessor itemProcessor) {
        return new InsnGraphBuilder(cfg, regs, allocator, params, itemProcessor).build();
    }

    public final MethodGraph build() {
        computeOrder();
        emitAll();
        RegAssignment assignment = new RegAssignment(graph, orderedIds, regMap);
        return new MethodGraph(regCount, batch.finish(), assignment);
    }

    public InsnGraphBuilder(ControlFlowGraph cfg, int regs, ValueAllocator allocator, int params, ItemProcessor itemProcessor) {

        processor = itemProcessor;

        graph = cfg;
        regCount = regs;
        regMap = new RegMap(graph);
        numParams = params;
        orderedIds = null;
        // Computed before maxRegs, which adds numParams only when this is false.
        sameBlock = computeSameBlock(graph, numParams);

        BlockList blocks = graph.getBlockList();
        // Three items per block match the start register, end register and optional move that
        // emitBlock adds, plus one per instruction.
        int count = (blocks.size() * 3)  + blocks.countInstructions();

        // E.g. max stack 5 and 2 params give 5 when sameBlock holds, otherwise 7.
        maxRegs = blocks.getMaxStack() + (sameBlock ? 0 : numParams);
        batch = new ItemBatch(processor, count,
                blocks.size() * 3, maxRegs, numParams);
        visitor = new GraphVisitor(batch);
    }

    public final void emitAll() {
        BlockList blocks = graph.getBlockList();
        int[] order = orderedIds;
        int length = order.length;
        for (int i = 0; i < length; i++) {
            // The last block gets -1, so a fall-through from it never counts as laid out next.
            int nextLabel = (i + 1 == order.length) ? -1 : order[i + 1];
            emitBlock(blocks.findBlockByLabel(order[i]), nextLabel);
        }
    }

    // True when every opcode-3 value already targets the register right after the stack area.
    public static boolean computeSameBlock(ControlFlowGraph cfg, int numParams) {
        // One-element array, because the anonymous visitor cannot assign a captured local. E.g.
        // max stack 5, 2 params and payload 1 require node id 4 (5 - 2 + 1); one mismatch makes
        // the result false, and with no code-3 instruction it stays true.
        final boolean[] same = { true };
        final int maxStack = cfg.getBlockList().getMaxStack();
        cfg.getBlockList().acceptVisitor(new Instruction.ValueVisitor() {
            @Override
            public void visit(BranchNode insn) {
                if (insn.getOpcode().getCode() == 3) {
                    int k = ((IntConstant) insn.getPayload()).getValue();
                    same[0] = same[0] && (maxStack - numParams + k ==
                            insn.getNode().getId());
                }
            }
        });

        return same[0];
    }

    public static SourcePosition positionOfInsn(Instruction o) {
        return computePosition(o, o.getNode());
    }

    // Removes idx from bits, keeping every other id below max.
    private static void clearBit(int[] bits, int max, int idx) {
        // Rebuilds the set without idx instead of clearing one bit in place; ids at or above max
        // are dropped as well.
        int[] rest = BitSets.newBitSet(max);
        for (int i = 0; i < max; i++) {
            if (i != idx && BitSets.hasBit(bits, i)) {
                BitSets.setBit(rest, i);
            }
        }
        System.arraycopy(rest, 0, bits, 0, bits.length);
    }

    // Orders the blocks so that fall-through and preferred successors follow their predecessors.
    public final void computeOrder() {
        BlockList blocks = graph.getBlockList();
        int size = blocks.size();
        int max = blocks.getIdBound();

        // unscheduled holds ids not yet placed; done marks ids placed or reached by the backward
        // walk, which stops that walk from looping.
        int[] unscheduled = BitSets.newBitSet(max);
        int[] done = BitSets.newBitSet(max);

        for (int i = 0; i < size; i++) {
            BitSets.setBit(unscheduled, blocks.getBlock(i).getId());
        }

        int[] scheduled = new int[size];
        int curBlockId = graph.getEntry();
        int schedPos = 0;

        while (curBlockId != -1) {
            // Walk backwards while an unscheduled predecessor falls through into the current
            // block, so the trace starts at the earliest such block.
            while (true) {
                IntList preds = graph.getPredecessors(curBlockId);
                int size2 = preds.size();
                int markedPred = -1;

                for (int i = 0; i < size2; i++) {
                    int predId = preds.get(i);
                    // The scan ends at the first predecessor already in done, even if a later one
                    // would qualify.
                    if (BitSets.hasBit(done, predId)) {
                        break;
                    }
                    if (!BitSets.hasBit(unscheduled, predId)) {
                        continue;
                    }
                    if (blocks.findBlockByLabel(predId).getFallthroughId()
                            != curBlockId) {
                        continue;
                    }
                    markedPred = predId;
                    break;
                }
                if (markedPred == -1) {
                    break;
                }
                curBlockId = markedPred;
                BitSets.setBit(done, markedPred);
            }

            while (curBlockId != -1) {
                clearBit(unscheduled, max, curBlockId);
                BitSets.addBit(done, curBlockId);
                scheduled[schedPos++] = curBlockId;

                Block curBlock = blocks.findBlockByLabel(curBlockId);
                Block next = blocks.findJumpTarget(curBlock);
                if (null == next) {
                    break;
                }

                curBlockId = next.getId();
                int fall = curBlock.getFallthroughId();

                // Prefer an unscheduled jump target, then an unscheduled fall-through, then the
                // first unscheduled successor in list order; a block with no jump target ends the
                // trace.
                if (BitSets.hasBit(unscheduled, curBlockId)) {
                    continue;
                }

                if (fall != curBlockId && fall >= 0 && BitSets.hasBit(unscheduled, fall)) {
                    curBlockId = fall;
                    continue;
                }

                IntList succs = curBlock.getSuccessors();
                int size2 = succs.size();
                boolean found = false;

                for (int i = 0; i < size2; i++) {
                    int succId = succs.get(i);
                    if (BitSets.hasBit(unscheduled, succId)) {
                        curBlockId = succId;
                        found = true;
                        break;
                    }
                }

                if (!found) {
                    break;
                }
            }

            // The next trace starts at the lowest unscheduled id, and the loop ends on -1. E.g.
            // ids 0, 1, 2, where entry 0 has no predecessors and jumps to 2, and 2 has no jump
            // target: the first trace is 0, 2, then 1 starts the second, giving 0, 2, 1.
            curBlockId = BitSets.firstBit(unscheduled, 0);
        }

        if (schedPos != size) {
            throw new RuntimeException("shouldn't happen");
        }

        orderedIds = scheduled;
    }

    /**
     * Translates one block's instructions into batch items; setCurrent must bind the block and
     * pendingResult before each block is visited.
     */
    public class GraphVisitor implements Instruction.InsnVisitor {
        public Block block;

        /**
         * Set per block from regMap.getFor; visitCall and visitReturn emit it just before their
         * own item.
         */
        public Register pendingResult;

        public final ItemBatch batch;

        public GraphVisitor(ItemBatch batch) {
            this.batch = batch;
        }

        public void setCurrent(Block block, Register pendingResult) {
            this.block = block;
            this.pendingResult = pendingResult;
        }

        @Override
        public void visitValue(BranchNode insn) {
            SsaContext context = insn.getSsaContext();
            InsnInfo info = InsnInfoFactory.create(insn);
            OpcodeInfo opcode = insn.getOpcode();
            int code = opcode.getCode();

            switch (opcode.getKind()) {
                case 1:
                    break;

                default:
                    throw new RuntimeException("shouldn't happen");
            }

            switch (code) {
                case 3:
                    // With sameBlock, the value already has the expected id, so no item is needed.
                    if (sameBlock) {
                        return;
                    }

                    Node n = insn.getNode();
                    int k = ((IntConstant) insn.getPayload()).getValue();
                    // E.g. with sameBlock false, max stack 5 and 2 params, maxRegs is 7, so
                    // payload 0 maps to id 5, the first id past the stack area.
                    Node n1 = Node.create(maxRegs - numParams + k,
                            n.getPosition());

                    emit(new PlainInsn(info, context, SourcePosition.of(n, n1)));
                    break;

                default:
                    SourcePosition pos = positionOfInsn(insn);
                    emit(new FunctionCall(info, context, pos, insn.getPayload()));
                    break;
            }
        }

        @Override
        public void visitResult(ResultInsn insn) {
            OpcodeInfo opcode = insn.getOpcode();
            int code = opcode.getCode();

            // Codes 54 and 56 emit nothing; a code-56 instruction opening a fall-through block
            // reaches the output through resultNode instead.
            if (code == 54) {
                return;
            }

            if (code == 56) {
                return;
            }

            SsaContext context = insn.getSsaContext();
            InsnInfo info = InsnInfoFactory.create(insn);
            int kind = opcode.getKind();
            ExprBase expr;
            switch (kind) {

                case 1:
                case 2:
                    expr = new PlainInsn(info, context, positionOfInsn(insn));
                    emit(expr);
                    break;
                case 3:
                    return;

                case 4:
                    // Kind 4 reads the second successor, so the block needs at least two; that
                    // successor's regMap entry becomes the copy's target.
                    int n = block.getSuccessors().get(1);

                    expr = new CopyInsn(info, context, positionOfInsn(insn), regMap.get(n));

                    emit(expr);
                    break;
                case 6:
                    expr = new PlainInsn(info, context, positionOfInsn(insn));
                    emit(expr);
                    break;
                default:
                        throw new RuntimeException("shouldn't happen");
            }

        }

        @Override
        public void visitCall(CallInsn insn) {
            SsaContext context = insn.getSsaContext();
            InsnInfo info = InsnInfoFactory.create(insn);

            switch (insn.getOpcode().getKind()) {
                case 6:
                    break;

                default:
                    throw new RuntimeException("shouldn't happen");
            }

            Node n = resultNode();
            // A result must exist exactly when the fall-through block opens with a code-56
            // instruction; any mismatch stops the build.
            boolean resultMatches = info.hasResult() == (n != null);

            if (!resultMatches) {
                throw new RuntimeException(
                        "Insn with result/move-result-pseudo mismatch" + insn);
            }

            emit(pendingResult);

            SourcePosition pos = computePosition(insn, n);

            emit(new PlainInsn(info, context, pos));
        }

        @Override
        public void visitReturn(ReturnInsn insn) {
            SsaContext context = insn.getSsaContext();
            InsnInfo info = InsnInfoFactory.create(insn);
            OpcodeInfo opcode = insn.getOpcode();
            Payload payload = insn.getPayload();

            switch (opcode.getKind()) {
                case 6:
                    break;

                default:
                    throw new RuntimeException("shouldn't happen");
            }

            emit(pendingResult);

            // Terminal instructions keep their own source position and never look for a result
            // node.
            if (opcode.isTerminal()) {
                SourcePosition pos = insn.getSourcePosition();

                emit(new FunctionCall(info, context, pos, payload));
            } else {
                Node n = resultNode();
                SourcePosition pos = computePosition(insn, n);
                // Code 43 needs a result node even when info reports no result.
                boolean resultMatches = (info.hasResult() ||
                        (opcode.getCode() == 43)) == (n != null);

                if (!resultMatches) {
                    throw new RuntimeException(
                            "Insn with result/move-result-pseudo mismatch " +
                                    insn);
                }

                // Code 41 becomes a FunctionCall only when the info register is 35, otherwise a
                // PlainInsn; every other code becomes a FunctionCall.
                if (opcode.getCode() == 41) {
                    emit((info.getRegister() == 35)
                            ? new FunctionCall(info, context, pos, payload)
                            : new PlainInsn(info, context, pos));
                } else {
                    emit(new FunctionCall(info, context, pos, payload));
                }
            }
        }

        public void emit(Expression j) {
            batch.addItem(j);
        }

        /**
         * Node of the code-56 instruction opening the fall-through block, or null when there is no
         * fall-through or it opens with anything else.
         */
        public final Node resultNode() {
            int fallthrough = block.getFallthroughId();

            if (fallthrough < 0) {
                return null;
            }

            Instruction first = graph.getBlockList().
                    findBlockByLabel(fallthrough).getInsns().getAt(0);

            if (first.getOpcode().getCode() != 56) {
                return null;
            }

            return first.getNode();
        }
    }

    public final void emitBlock(Block block, int nextLabel) {
        Register reg = regMap.getFirst(block);

        batch.addItem(reg);

        visitor.setCurrent(block, regMap.getFor(block));
        block.getInsns().accept(visitor);

        batch.addItem(regMap.getCurrent(block));

        int fallthrough=block.getFallthroughId();

        Instruction o = block.getInstruction();
        // A fall-through to a block not placed next needs an explicit transfer. If the last
        // instruction is kind 4 and its move source is the next block, putValue stores the
        // fall-through's regMap entry at index 1; otherwise a MOVE copy to that entry is appended.
        if (fallthrough >= 0 && (fallthrough != nextLabel)) {
            if (o.getOpcode().getKind()==4 &&
                    block.getMoveSourceId() == nextLabel) {
                batch.putValue(1, regMap.get(fallthrough));
            } else {
                CopyInsn copy = new CopyInsn(Opcodes.MOVE, o.getSsaContext(), SourcePosition.NONE, regMap.get(fallthrough));
                batch.addItem(copy);
            }
        }
    }

    /**
     * For a commutative instruction with exactly two sources, when the second has the result
     * node's id the two are swapped, e.g. (a, b) with result id of b gives (b, a); a given result
     * node is then attached through withNode.
     */
    public static SourcePosition computePosition(Instruction o, Node n) {
        SourcePosition sources = o.getSourcePosition();

        if (o.getOpcode().isCommutative() && (sources.size() == 2)
                && (n.getId() == sources.get(1).getId())) {
            sources = SourcePosition.of(sources.get(1), sources.get(0));
        }

        if (n == null) {
            return sources;
        }
        return sources.withNode(n);
    }
}
