package unnamed;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson mapping of an area list response. The items field is filled from the "data" key.
 */
public class AreaListResponse {

  @SerializedName("data")
  public List<Area> items;

  /**
   * A single area, given by a code and a display name.
   */
  public static class Area {
    @SerializedName("code")
    public String code;

    @SerializedName("name")
    public String name;

  }
}
