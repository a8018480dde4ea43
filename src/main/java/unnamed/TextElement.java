/*
 * Block holding a public text string; it dispatches itself to an ItemVisitor through
 * visitTextElement.
 */
package unnamed;

public class TextElement extends Block {
    public String text;
    @Override
    public void accept(ItemVisitor visitor) {
        visitor.visitTextElement(this);
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
