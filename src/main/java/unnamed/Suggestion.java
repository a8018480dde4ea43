package unnamed;

public class Suggestion {

    public final String text;
    public final int kind;
    public final int start;
    public final int end;

    public Suggestion(String t, int k, int s) {
        text = t;
        kind = k;
        start = s;
        end = -1;
    }

    public Suggestion(String t, int k, int s, int e) {
        text = t;
        kind = k;
        start = s;
        end = e;
    }
}
