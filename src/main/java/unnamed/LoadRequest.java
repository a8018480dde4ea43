/*
 * Ties an item spec to an owning scope and holds the node built for it. update records the
 * version, builds the node and reports the size of the spec's kind. getNode asks the owner to
 * resolve when no node exists yet.
 */
package unnamed;

public final class LoadRequest<T> {

    public final Scope owner;
    public final ItemSpec<T> typeRef;
    public Node node;
    /**
     * Stays -1 until update runs, so toString shows v-1 for a request that was never resolved.
     */
    public int version = -1;

    public LoadRequest(Scope owner, ItemSpec<T> typeRef) {
        this.owner = owner;
        this.typeRef = typeRef;
    }

    public static <T> LoadRequest<T> of(Scope owner, ItemSpec<T> typeRef) {
        return new LoadRequest<>(owner, typeRef);
    }

    public ItemSpec getTypeRef() {
        return typeRef;
    }

    public int update(int version) {
        this.version = version;
        node = Node.create(version, typeRef.kind);
        return getSize();
    }

    public int getSize() {
        return typeRef.kind.size();
    }

    public Node getNode() {
        if (node == null) {
            owner.resolve();
            // Resolving is expected to call update; if no node appears, an AssertionError is
            // thrown.
            if (node == null) {
                throw new AssertionError();
            }
        }
        return node;
    }

    @Override
    public String toString() {
        return "v" + version + "(" + typeRef + ")";
    }
}
