// A stand-in for AMap's geocoding search, because AMap's search SDK (served) can't reach its geocoding
// server here and answers null, so no address would ever be found. It hands on to
// android.location.Geocoder on a background thread and answers on the main looper, with an empty
// address when the geocoder has none.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import java.io.IOException;
import java.util.List;

public class GeocodeSearch {
    public static final String AMAP = "amap";
    private static final int SUCCESS = 1000;
    private static final int ERROR_GEOCODER = 1900;
    private final Context context;
    private OnGeocodeSearchListener listener;

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int code);

        void onGeocodeSearched(GeocodeResult result, int code);
    }

    public GeocodeSearch(Context context) {
        this.context = context;
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationAsyn(final RegeocodeQuery query) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                LatLonPoint point = query.getPoint();
                String address = "";
                int code = SUCCESS;
                try {
                    List<Address> found = new Geocoder(context).getFromLocation(point.getLatitude(), point.getLongitude(), 1);
                    if (found != null && !found.isEmpty() && found.get(0).getMaxAddressLineIndex() >= 0) {
                        address = found.get(0).getAddressLine(0);
                    }
                } catch (IOException e) {
                    code = ERROR_GEOCODER;
                }
                final RegeocodeResult result = new RegeocodeResult(new RegeocodeAddress(address));
                final int resultCode = code;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onRegeocodeSearched(result, resultCode);
                        }
                    }
                });
            }
        }).start();
    }
}
