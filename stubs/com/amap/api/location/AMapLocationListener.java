// Stand-in for the AMap location SDK's AMapLocationListener (com.amap.api.location), which no
// registry serves: receives the one location that AMapLocationClient delivers.
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
