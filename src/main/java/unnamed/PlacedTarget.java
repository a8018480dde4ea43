package unnamed;

/**
 * Expression subclass that refers to a target.
 */
public final class PlacedTarget
  extends SimpleExpression {

  /**
   * {@code non-null;} the target
   */
  public CodeLabel target;

  /**
   * Constructs an instance.
   *
   * @param target {@code non-null;} the target
   */
  public PlacedTarget(Opcode position,
    SsaContext index, ArgList scope,
    CodeLabel target) {
    super(position, index, scope);

    if (target == null) {
      throw new NullPointerException("target == null");
    }

    this.target = target;
  }

  /**
   * Returns whether both this instance and its target have an index.
   */
  public boolean hasDelta() {
    return hasIndex() && target.hasIndex();
  }

  @Override
  public String getTitle() {
    // The constructor rejects a null target, but the field is public and can be set to null
    // afterwards, so this keeps the title readable.
    if (target == null) {
      return "????";
    }
    return target.getIdentifier();
  }

  /**
   * Returns the target index.
   *
   * @return the target index
   */
  public int getTargetIndex() {
    // Throws if target was reassigned to null.
    return target.getIndex();
  }

  /**
   * Returns the target.
   *
   * @return {@code non-null;} the target
   */
  public CodeLabel getTarget() {
    return target;
  }

  public PlacedTarget withTarget(CodeLabel t) {
    // The copy takes the opposite opcode of this one, not the same one, along with the new target.
    Opcode position = getOpcode().getOpposite();
    return new PlacedTarget(position, getContext(), getArgs(), t);
  }

  /**
   * Returns the target index minus the index of this instance.
   *
   * @return the delta
   */
  public int getDelta() {
    // Only meaningful when hasDelta() is true. Example: target index 10, own index 4 gives 6; a
    // target before this one gives a negative value.
    return target.getIndex() - getIndex();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Expression withContext(Opcode newPosition) {
    return new PlacedTarget(newPosition, getContext(), getArgs(),
      target);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Expression withScope(ArgList newScope) {
    return new PlacedTarget(getOpcode(), getContext(), newScope,
      target);
  }
}
