/*
 * A Transform node holding a string, which is null when built without one. accept calls the
 * visitor's StringExpression overload.
 */
package unnamed;

public class StringExpression extends Transform {

    public String value;

    public StringExpression() {
    }

    @Override
    public void accept(ItemVisitor itemVisitor) {
        itemVisitor.visit(this);
    }

    public StringExpression(String value) {
        this.value = value;
    }
}
