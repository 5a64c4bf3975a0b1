// A stand-in for AMap's reverse-geocoded address, because AMap's search SDK answers null under
// Robolectric (see GeocodeSearch). Empty when the geocoder knows no address, never null.
package com.amap.api.services.geocoder;

public class RegeocodeAddress {
    private final String formatAddress;

    public RegeocodeAddress(String formatAddress) {
        this.formatAddress = formatAddress;
    }

    public String getFormatAddress() {
        return formatAddress;
    }
}
