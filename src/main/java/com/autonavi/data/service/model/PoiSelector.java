/*
 * Carries a JSON-mapped selection: type takes one of the four POI_TYPE constants and starts at
 * POI_TYPE_START (0), while index starts at 1 and loopIndex at 0.
 */
package com.autonavi.data.service.model;

import unnamed.JsonField;
import unnamed.JsonModel;

@JsonModel
public class PoiSelector {
    public static final int POI_TYPE_END = 2;
    public static final int POI_TYPE_MID = 1;
    public static final int POI_TYPE_OTHER = 3;
    public static final int POI_TYPE_START = 0;
    @JsonField(jsonFieldKey = "index")
    public int index;
    @JsonField(jsonFieldKey = "loopIndex")
    public int loopIndex;
    @JsonField(jsonFieldKey = "type")
    public int type = 0;

    public PoiSelector() {
        index = 1;
        loopIndex = 0;
    }
}
