package unnamed;

import com.alibaba.fastjson.annotation.JSONField;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson and fastjson (JsonCallback's) mapping of an area list response. The items field is filled from the "data" key.
 */
public class AreaListResponse {

  @SerializedName("data")
  @JSONField(name = "data")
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
