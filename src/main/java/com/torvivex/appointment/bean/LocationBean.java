/*
 * Pairs an AMap LatLng coordinate with its address text; both start null and are set
 * independently, so nothing keeps one consistent with the other.
 */
package com.torvivex.appointment.bean;

import com.amap.api.maps2d.model.LatLng;

/**
 * 定位数据
 */

public class LocationBean {
    /**
     * 定位经纬度
     */
    private LatLng location;
    /**
     * 定位地址
     */
    private String address;

    public LatLng getLocation() {
        return location;
    }

    public void setLocation(LatLng location) {
        this.location = location;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

}
