package com.lenovo.lps.reaper.sdk.db;

import com.lenovo.lps.reaper.sdk.model.Priority;

/**
 * Stores a Priority as its ordinal in the PRIO column.
 */
public class PriorityConverter {

	public int convertToDatabaseValue(Priority priority) {
		return priority.ordinal();
	}

	public Priority convertToEntityProperty(int databaseValue) {
		Priority[] values = Priority.values();
		return databaseValue >= 0 && databaseValue < values.length ? values[databaseValue] : Priority.NORMAL;
	}

}
