/*
 * Instruction node holding one non-null local Node, which it prints as its text. rewrite,
 * withOffset and withPosition each return a new instance built with the same context.
 */
package unnamed;

public final class LocalStartInsn extends BaseInsn {
    public final Node local;

    public LocalStartInsn(SsaContext context, Node local) {
        super(context);
        // Rejecting a null local here means every method can dereference it.
        if (local == null) {
            throw new NullPointerException("local == null");
        }
        this.local = local;
    }

    public static String describeLocal(Node node) {
        StringBuilder localString = new StringBuilder();
        localString.append(node.regString()).append(' ');
        node.getLocalInfo();
        // always throws a NullPointerException
        throw null;
    }

    @Override
    public String toText() {
        return local.toString();
    }

    @Override
    public String describeWith(boolean detailed) {
        return "local-start " + describeLocal(local);
    }

    /**
     * Maps the local through the mapper. withOffset shifts the local by delta, and withPosition
     * ignores args and copies the local unchanged.
     */
    @Override
    public Expression rewrite(RegisterMapper mapper) {
        return new LocalStartInsn(getContext(), mapper.map(local));
    }

    @Override
    public Expression withOffset(int delta) {
        return new LocalStartInsn(getContext(), local.withOffset(delta));
    }

    @Override
    public Expression withPosition(ArgList args) {
        return new LocalStartInsn(getContext(), local);
    }

    public Node getLocal() {
        return local;
    }
}
