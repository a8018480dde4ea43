package unnamed;

/**
 * Reference to a class member, identified by its defining class and its
 * name and type.
 */
public abstract class MemberRef extends DelegatingWrapper {
    /** {@code non-null;} the class that defines the member */
    public final TypeId definingClass;

    /** {@code non-null;} the name and (field) descriptor */
    public final NameAndDescriptor nameAndType;

    /**
     * Constructs an instance.
     *
     * @param definingClass {@code non-null;} the defining class
     * @param nat {@code non-null;} the name and (field) type
     */
    public MemberRef(TypeId definingClass, NameAndDescriptor nat) {
        // Both fields are checked here so that equals, hashCode, compareTo0 and toHuman can
        // dereference them without null checks.
        if (definingClass == null) {
            throw new NullPointerException("definingClass == null");
        }

        if (nat == null) {
            throw new NullPointerException("nat == null");
        }

        this.definingClass = definingClass;
        this.nameAndType = nat;
    }

    /**
     * Gets the defining class type.
     *
     * @return {@code non-null;} the defining class
     */
    public final TypeId getDefiningClass() {
        return definingClass;
    }

    /**
     * Gets the name and (field) type.
     *
     * @return {@code non-null;} the name and type
     */
    public final NameAndDescriptor getNameAndType() {
        return nameAndType;
    }

    /**
     * {@inheritDoc}
     *
     * This is in human form.
     */
    @Override
    public final String toHuman() {
        return definingClass.toHuman() + '.' + nameAndType.toHuman();
    }

    /** {@inheritDoc} */
    @Override
    public final boolean equals(Object other) {
        // Exact class equality, not instanceof, so refs of different MemberRef subclasses are
        // never equal, even with the same class, name and type.
        if (!(other != null && getClass() == other.getClass())) {
            return false;
        }

        MemberRef otherRef = (MemberRef) other;
        return definingClass.equals(otherRef.definingClass) &&
                nameAndType.equals(otherRef.nameAndType);
    }

    /** {@inheritDoc} */
    @Override
    public final int hashCode() {
        // Uses the same two fields as equals, so equal refs always hash alike.
        return (definingClass.hashCode() * 31) ^ nameAndType.hashCode();
    }

    /**
     * {@inheritDoc}
     *
     * Orders by defining class first, then by descriptor, then by name and type.
     */
    @Override
    public int compareTo0(Constant other) {
        // The cast assumes the caller only compares constants of the same subclass.
        MemberRef ref = (MemberRef) other;
        // Orders by defining class first; the descriptor only breaks ties.
        int cmp = definingClass.compareTo(ref.definingClass);
        if (cmp != 0) {
            return cmp;
        }

        cmp = nameAndType.getDescriptor().compareTo(ref.nameAndType.getDescriptor());
        if (cmp != 0) {
            return cmp;
        }

        return nameAndType.toHuman().compareTo(ref.nameAndType.toHuman());
    }

    /**
     * {@inheritDoc}
     *
     * This override returns the type name followed by the human form in braces.
     */
    @Override
    public final String toString() {
        return typeName() + '{' + toHuman() + '}';
    }
}
