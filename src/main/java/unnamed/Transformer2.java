package unnamed;

public interface Transformer2 {
    String transform(String text);
}
