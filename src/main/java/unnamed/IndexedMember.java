package unnamed;

/**
* Member with an index and a count.
*/
public abstract class IndexedMember extends Member {
    // 索引和成员计数。
    public final int index;
    /**
     * Both values are fixed at construction, and no range check is made here.
     */
    public final int count;

    /**
    * Constructs an instance.
    *
    * @param definer definer of this member
    * @param name    passed on to the base member
    * @param types   passed on to the base member
    * @param index   index
    * @param count   count
    */
    public IndexedMember(ClassInfo definer, String name, String[] types, int index, int count) {
        super(definer, name, types);
        this.index = index;
        this.count = count;
    }
}
