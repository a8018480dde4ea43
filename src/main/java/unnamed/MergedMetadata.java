package unnamed;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.jetbrains.annotations.ApiStatus;

/** Merges the parameters of several providers into one map. */
@ApiStatus.Experimental
@ApiStatus.Internal
public final class MergedMetadata extends MapProviderBase {

  public final List<ParamsProvider> entries;

  public MergedMetadata(List<ParamsProvider> entries, ConnectivityProvider parent) {
    super(parent);
    this.entries = entries;
  }


  /**
   * Builds a Map with the merged entries of {@code this.entries}.
   *
   * <p>**Note**: entries order matter.
   */
  @Override
  public Map<String, String> getMergedMap() {
    // A TreeMap keeps keys sorted. For a duplicate key, the provider later in the list wins. Null
    // maps are skipped.
    Map<String, String> merge = new TreeMap<>();
    for (ParamsProvider e : entries) {
      Map<String, String> m = e.getParams();
      if (m != null) {
        merge.putAll(m);
      }
    }
    return merge;
  }
}
