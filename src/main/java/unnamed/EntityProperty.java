/*
 * Describes one persisted property by its position, Java type, name, primary-key flag and column
 * name, and builds an EqCondition comparing it with a value through the "=?" operator text.
 */
package unnamed;

public class EntityProperty {
  public final int ordinal;
  public final Class type;
  public final String name;
  public final boolean primaryKey;
  public final String columnName;

  public EntityProperty(int ordinal, Class type, String name, boolean primaryKey, String columnName) {
    this.ordinal = ordinal;
    this.type = type;
    this.name = name;
    this.primaryKey = primaryKey;
    this.columnName = columnName;
  }

  public WhereCondition eq(Object value) {
    return new EqCondition(this, "=?", value);
  }
}
