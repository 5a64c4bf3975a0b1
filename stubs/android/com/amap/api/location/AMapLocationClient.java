// A stand-in for AMap's location client, because under Robolectric the real client never calls its
// listener. It hands on to Android's LocationManager for the fix (so a fix fed to Robolectric's
// ShadowLocationManager reaches the listener) and to android.location.Geocoder for address and district.
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AMapLocationClient {
    private static final int ERROR_NO_PERMISSION = 12;
    private static final int ERROR_NO_PROVIDER = 13;
    private final Context context;
    private final LocationManager manager;
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private boolean started;
    private final LocationListener fixListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (option.isOnceLocation()) {
                manager.removeUpdates(this);
            }
            AMapLocation fix = new AMapLocation(location);
            if (option.isNeedAddress()) {
                fillAddress(fix);
            }
            deliver(fix);
        }
    };

    public AMapLocationClient(Context context) {
        this.context = context;
        manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public boolean isStarted() {
        return started;
    }

    public void startLocation() {
        AMapLocationClientOption.AMapLocationMode mode = option.getLocationMode();
        List<String> providers = new ArrayList<>();
        if (mode != AMapLocationClientOption.AMapLocationMode.Battery_Saving
                && manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            providers.add(LocationManager.GPS_PROVIDER);
        }
        if (mode != AMapLocationClientOption.AMapLocationMode.Device_Sensors
                && manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            providers.add(LocationManager.NETWORK_PROVIDER);
        }
        if (providers.isEmpty()) {
            fail(ERROR_NO_PROVIDER, "no location provider is enabled for mode " + mode);
            return;
        }
        started = true;
        try {
            for (String provider : providers) {
                manager.requestLocationUpdates(provider, option.getInterval(), 0, fixListener, Looper.getMainLooper());
            }
        } catch (SecurityException e) {
            stopLocation();
            fail(ERROR_NO_PERMISSION, "no location permission: " + e.getMessage());
        }
    }

    public void stopLocation() {
        started = false;
        manager.removeUpdates(fixListener);
    }

    private void fail(int code, String info) {
        AMapLocation location = new AMapLocation("");
        location.setErrorCode(code);
        location.setErrorInfo(info);
        deliver(location);
    }

    private void deliver(AMapLocation location) {
        if (listener != null) {
            listener.onLocationChanged(location);
        }
    }

    private void fillAddress(AMapLocation fix) {
        try {
            // Unlike AMap's client, which resolves the address through AMap's own service, this
            // stub asks Android's Geocoder for a single result. If the lookup throws IOException
            // or finds nothing, address and district stay empty, and the fix is still delivered
            // with error code 0.
            List<Address> found = new Geocoder(context).getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
            if (found != null && !found.isEmpty()) {
                Address a = found.get(0);
                fix.setAddress(a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) : "");
                fix.setDistrict(a.getSubLocality() == null ? "" : a.getSubLocality());
            }
        } catch (IOException e) {
            // no address: the fix still counts
        }
    }
}
