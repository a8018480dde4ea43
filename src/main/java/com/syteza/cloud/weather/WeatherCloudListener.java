package com.syteza.cloud.weather;

import com.syteza.cloud.base.XUICloudListener;

/**
 * Receives a weather reply (JSON text) or an error code.
 */
public interface WeatherCloudListener extends XUICloudListener {
}
