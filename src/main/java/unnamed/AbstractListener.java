package unnamed;

/**
 * Every callback does nothing and identity returns baseId unchanged, so subclasses override only
 * what they need.
 */
public abstract class AbstractListener implements Listener {
  @Override
  public void onEvent(EventHub.Event event) {
  }

  @Override
  public String identity(String baseId) {
    return baseId;
  }

  @Override
  public void onSource(Transform transform) {
  }

  @Override
  public void onFormat(Transform transform,
                       Sequence sequence) {
  }

  @Override
  public void onTrack(TrackSet.Track track) {
  }

  @Override
  public void onState(Listener.State state) {
  }

  @Override
  public void onSelection(PipelineConfig.Builder builder) {
  }
}
