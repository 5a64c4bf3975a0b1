// A stand-in for AMap's search point, because AMap's search SDK answers null under Robolectric (its
// geocoding server is unreachable) and CommitService dereferences the answer (see GeocodeSearch).
package com.amap.api.services.core;

public class LatLonPoint {
    private final double latitude;
    private final double longitude;

    public LatLonPoint(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
