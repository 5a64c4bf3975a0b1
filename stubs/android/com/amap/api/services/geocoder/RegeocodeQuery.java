// A stand-in for AMap's reverse-geocoding query, because AMap's search SDK answers null under
// Robolectric (see GeocodeSearch).
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

public class RegeocodeQuery {
    private final LatLonPoint point;

    // radius and coordinate type are not used: android.location.Geocoder takes neither
    public RegeocodeQuery(LatLonPoint point, float radius, String latLonType) {
        this.point = point;
    }

    public LatLonPoint getPoint() {
        return point;
    }
}
