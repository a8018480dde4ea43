package unnamed;

/**
* 引用的类型。
*/
public enum ReferenceKind {
    /** unknown reference type */
    UNKNOWN,

    // 没有引用。
    NONE,

    // 可能是多种引用中的一种。
    VARIES,

    // 类型引用。
    TYPE_REF,

    // 字符串常量引用。
    STRING_REF,

    // 方法引用。
    METHOD_REF,

    // 字段引用。
    FIELD_REF,

    // 内联方法引用。
    INLINE_METHOD,

    // 虚方法表偏移量。
    VTABLE_OFFSET,

    // 字段偏移量。
    FIELD_OFFSET;
}
