/*
 * One choice in a picker list; AppointmentUtil.getChoseValue returns the value of the first entry
 * whose key matches.
 */
package com.torvivex.appointment.ui.activity;

/**
 * 选择框中的一项：key为编号，value为显示的文字
 */
public class SimpleEncDo {
    private int key;
    private String value;

    public int getKey() {
        return key;
    }

    public void setKey(int key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
