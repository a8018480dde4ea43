package com.syteza.cloud.desktop;

import com.syteza.cloud.base.XUICloudListener;

/**
 * Receives a wallpaper reply (JSON text) or an error code.
 */
public interface DesktopCloudListener extends XUICloudListener {
}
