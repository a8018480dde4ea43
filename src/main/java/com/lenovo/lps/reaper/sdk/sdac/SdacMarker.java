package com.lenovo.lps.reaper.sdk.sdac;

// Marker type that selects the public MotoMultiSIMDeviceInfo constructor
class SdacMarker {
}
