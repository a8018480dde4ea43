package unnamed;

/**
 * Instruction whose operation has a branchingness of {@code 1}.
 */
public final class BranchNode
  extends InstructionNode {

  /**
   * Constructs an instance. The branchingness of the operation must be {@code 1}.
   *
   * @throws IllegalArgumentException if the branchingness is not {@code 1}
   */
  public BranchNode(Operation position,
    SsaContext sources,
    Node opcode, ArgList index,
    Constant cases) {
    super(position, sources, opcode, index, cases);

    // Checked after super(), which must come first; any operation with a branchingness other than
    // 1 is rejected.
    if (position.getBranchingness() != 1) {
      throw new IllegalArgumentException("bogus branchingness");
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public InsnKind getKind() {
    // All instances report the same shared default kind.
    return IndexMap.DEFAULT_KIND;
  }

  /**
   * Double dispatch so visitors handle this type through visitBranchNode.
   */
  @Override public void accept(Instruction.Visitor visitor) {
    visitor.visitBranchNode(this);
  }
}
