/*
 * Bundles a route request for JSON: start and end are nested PoiModel objects, midPoi is a list of
 * them, and both int options default to -1 so an unset value stays recognisable.
 */
package com.autonavi.data.service.model;

import java.util.List;

import unnamed.JsonField;
import unnamed.JsonListField;
import unnamed.JsonModel;
import unnamed.JsonObjectField;

@JsonModel
public class RequestRouteModel {
    @JsonObjectField(jsonObjectFieldKey = "endPoi")
    public PoiModel endPoi;
    @JsonListField(jsonListFieldKey = "midPoi")
    public List<PoiModel> midPoi;
    @JsonField(jsonFieldKey = "params")
    public int params = -1;
    @JsonField(jsonFieldKey = "requestMode")
    public int requestMode = -1;
    @JsonObjectField(jsonObjectFieldKey = "startPoi")
    public PoiModel startPoi;
}
