/*
 * Holds a companion's name and phone together with a reservationDate string that ties the
 * companion to a reservation. All three fields have plain setters and getters with no checks, and
 * being Serializable, the object can be passed whole.
 */
package com.torvivex.appointment.bean;

import java.io.Serializable;

/**
 * 同行人员，按预约日期关联到预约记录
 */
public class PeerPeopleBean implements Serializable {
    private String name;
    private String phone;
    private String reservationDate;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getReservationDate() {
        return reservationDate;
    }

    public void setReservationDate(String reservationDate) {
        this.reservationDate = reservationDate;
    }
}
