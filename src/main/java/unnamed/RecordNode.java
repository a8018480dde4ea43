/*
 * Mutable block node that holds a one-character kind, start and end positions, text and a label,
 * with accessors and visitor dispatch.
 */
package unnamed;

public class RecordNode extends Block {

    public char kind;
    public int start;
    public int end;
    public String text;
    public String label;

    @Override
    public void accept(ItemVisitor visitor) {
        // Passes this with static type RecordNode, so overload resolution picks the most specific
        // visit method.
        visitor.visit(this);
    }

    public char getKind() {
        return kind;
    }

    public int getEnd() {
        return end;
    }

    public int getStart() {
        return start;
    }

    public String getText() {
        return text;
    }

    public String getLabel() {
        return label;
    }

    public void setKind(char kind) {
        this.kind = kind;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
