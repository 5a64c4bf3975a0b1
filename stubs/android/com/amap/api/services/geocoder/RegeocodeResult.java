// A stand-in for AMap's reverse-geocoding result, because AMap's search SDK answers null under
// Robolectric (see GeocodeSearch).
package com.amap.api.services.geocoder;

public class RegeocodeResult {
    private final RegeocodeAddress address;

    public RegeocodeResult(RegeocodeAddress address) {
        this.address = address;
    }

    public RegeocodeAddress getRegeocodeAddress() {
        return address;
    }
}
