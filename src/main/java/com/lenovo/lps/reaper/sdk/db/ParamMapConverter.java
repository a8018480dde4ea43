/*
 * Turns a ParamMap into its toString text for storage and parses that text back with
 * ParamMap.buildStringtoParam; both methods cast their argument, so other types throw
 * ClassCastException.
 */
package com.lenovo.lps.reaper.sdk.db;

import com.lenovo.lps.reaper.sdk.api.ParamMap;

public class ParamMapConverter {

	public Object convertToDatabaseValue(Object entityProperty) {
		return ((ParamMap)entityProperty).toString();
	}

	public Object convertToEntityProperty(Object databaseValue) {
		return ParamMap.buildStringtoParam((String)databaseValue);
	}

}
