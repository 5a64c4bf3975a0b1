// A stand-in for AMap's location listener, because under Robolectric AMap's location client never
// calls its listener (see AMapLocationClient).
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
