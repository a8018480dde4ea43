package unnamed;

/**
 * A factory which creates instances of {@link Sample}.
 */
public interface FrameFactory {

  Sample create(int rotation, int flags, int width, int height, long durationUs);
}
