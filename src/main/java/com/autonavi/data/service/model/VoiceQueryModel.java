/*
 * Wraps one search keyword under the JSON key "keyword"; it is null until set.
 */
package com.autonavi.data.service.model;

import unnamed.JsonField;
import unnamed.JsonModel;

@JsonModel
public class VoiceQueryModel {
    @JsonField(jsonFieldKey = "keyword")
    public String keyword;
}
