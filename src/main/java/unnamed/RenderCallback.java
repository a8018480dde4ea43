package unnamed;

public class RenderCallback implements Sequence.Handler2<Transform> {

    @Override
    public void handle(Sequence sequence, Transform transform) {
        sequence.add(transform);

        // idx is read after the add, so it is the position of the new transform.
        int idx = sequence.length() - 1;
        sequence.remove(transform);
        sequence.insertAt(transform, idx);
        sequence.remove(transform);
        sequence.push(transform);
    }
}
