package unnamed;

public class RenderCallback implements Sequence.Handler2<Transform> {

    @Override
    public void handle(Sequence sequence, Transform transform) {
        sequence.add(transform);

        // idx is read after the add, so the count includes the new transform.
        int idx = sequence.length();
        sequence.remove(transform);
        sequence.insertAt(transform, idx);
        sequence.push(transform);
    }
}
