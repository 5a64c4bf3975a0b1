// A stand-in for AMap's location options, because under Robolectric AMap's location client never
// calls its listener (see AMapLocationClient). Only the settings the app makes.
package com.amap.api.location;

public class AMapLocationClientOption {
    public enum AMapLocationMode { Hight_Accuracy, Device_Sensors, Battery_Saving }

    private AMapLocationMode locationMode = AMapLocationMode.Hight_Accuracy;
    private boolean onceLocation;
    private long interval = 2000;
    private boolean needAddress = true;

    public AMapLocationMode getLocationMode() {
        return locationMode;
    }

    public void setLocationMode(AMapLocationMode locationMode) {
        this.locationMode = locationMode;
    }

    public boolean isOnceLocation() {
        return onceLocation;
    }

    public void setOnceLocation(boolean onceLocation) {
        this.onceLocation = onceLocation;
    }

    // the first fix is taken: nothing waits for a better one
    public void setOnceLocationLatest(boolean onceLocationLatest) {
    }

    public long getInterval() {
        return interval;
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public boolean isNeedAddress() {
        return needAddress;
    }

    public void setNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }

    // no HTTP is made here: the fix comes from LocationManager, the address from Geocoder
    public void setHttpTimeOut(long httpTimeOut) {
    }
}
