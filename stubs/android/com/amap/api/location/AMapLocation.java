// A stand-in for AMap's location fix, because under Robolectric AMap's location client never calls
// its listener (see AMapLocationClient). An Android Location with an error code, address and district.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    private int errorCode; // 0 = success
    private String errorInfo = "success";
    private String address = "";
    private String district = "";

    public AMapLocation(String provider) {
        super(provider);
    }

    public AMapLocation(Location location) {
        super(location);
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public void setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }
}
