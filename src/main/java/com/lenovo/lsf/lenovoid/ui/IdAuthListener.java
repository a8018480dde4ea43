package com.lenovo.lsf.lenovoid.ui;

/**
 * Marker type of a task constructor; callers pass null.
 */
class IdAuthListener {
}
