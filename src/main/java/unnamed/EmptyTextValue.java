package unnamed;

/**
 * The empty text that TextValue.of gives for null or "".
 */
public class EmptyTextValue extends TextValue {
    public EmptyTextValue(String s) {
        super(s);
    }
}
