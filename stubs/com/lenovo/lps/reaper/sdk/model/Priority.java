/*
 * Stand-in for the event priority of the Lenovo Reaper analytics SDK (vendor SDK, served by no registry).
 */
package com.lenovo.lps.reaper.sdk.model;

public enum Priority {
    LOW, NORMAL, HIGH
}
