// A stand-in for AMap's geocoding result, because AMap's search SDK answers null under Robolectric
// (see GeocodeSearch). The app only names the type: it makes no forward geocoding query.
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
