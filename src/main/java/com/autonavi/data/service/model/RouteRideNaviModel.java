/*
 * Carries only a destination place and a rideType, which defaults to "bike", for JSON mapping.
 */
package com.autonavi.data.service.model;

import unnamed.JsonField;
import unnamed.JsonModel;
import unnamed.JsonObjectField;

@JsonModel
public class RouteRideNaviModel {
    @JsonObjectField(jsonObjectFieldKey = "endPoi")
    public PoiModel endPoi;
    @JsonField(jsonFieldKey = "rideType")
    public String rideType = "bike";
}
