/*
 * Describes one place for route and query messages, mapped field by field to the JSON keys in the
 * annotations. The constructor sets every coordinate to -1000.0 and poiType to -1, so unset fields
 * can be told apart from zero.
 */
package com.autonavi.data.service.model;

import unnamed.JsonField;
import unnamed.JsonModel;

@JsonModel
public class PoiModel {
    public PoiModel() {
        lon = -1000.0D;
        lat = -1000.0D;
        entry_lon = -1000.0D;
        entry_lat = -1000.0D;
        poiType = -1;
    }
    @JsonField(jsonFieldKey = "lat")
    public double lat;
    @JsonField(jsonFieldKey = "entry_lat")
    public double entry_lat;
    @JsonField(jsonFieldKey = "entry_lon")
    public double entry_lon;
    @JsonField(jsonFieldKey = "lon")
    public double lon;
    @JsonField(jsonFieldKey = "poiId")
    public String poiId;
    @JsonField(jsonFieldKey = "poiName")
    public String poiName;
    @JsonField(jsonFieldKey = "poiType")
    public int poiType;
}
