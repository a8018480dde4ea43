/*
 * Route-planning request mapped to JSON, with start and end places as nested objects; rideType
 * defaults to "bike" and t to 1.
 */
package com.autonavi.data.service.model;

import unnamed.JsonField;
import unnamed.JsonModel;
import unnamed.JsonObjectField;

@JsonModel
public class RoutePlanModel {
    @JsonObjectField(jsonObjectFieldKey = "endPoi")
    public PoiModel endPoi;
    @JsonField(jsonFieldKey = "rideType")
    public String rideType = "bike";
    @JsonObjectField(jsonObjectFieldKey = "startPoi")
    public PoiModel startPoi;
    @JsonField(jsonFieldKey = "t")
    public int t = 1;
}
