/*
 * Immutable value holding suggestion text, an integer kind, and a start and end position.
 */
package unnamed;

public class Suggestion {

    public final String text;
    public final int kind;
    public final int start;
    public final int end;

    public Suggestion(String text, int kind, int start) {
        this.text = text;
        this.kind = kind;
        this.start = start;
        // With this constructor end is -1, which marks that no end was given.
        end = -1;
    }

    public Suggestion(String text, int kind, int start, int end) {
        this.text = text;
        this.kind = kind;
        this.start = start;
        this.end = end;
    }
}
