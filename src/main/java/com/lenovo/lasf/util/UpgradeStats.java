/*
 * Three states, with the current state held globally in STAT, which starts at IDLE.
 */
package com.lenovo.lasf.util;

public enum UpgradeStats {
	IDLE,NOTICED,CLICKED;
	public static UpgradeStats STAT = IDLE;
}
