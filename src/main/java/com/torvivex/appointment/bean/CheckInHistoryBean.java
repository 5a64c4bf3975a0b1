/*
 * Plain data holder for one check-in record: eleven String fields, each with a getter and setter
 * that neither validate, convert nor default anything, so every field is null until set.
 * Implementing Serializable lets whole records pass through Java serialization, such as in an
 * Android Bundle or Intent extra; AppGlobals.lastCheckIn keeps one such record.
 */
package com.torvivex.appointment.bean;

import java.io.Serializable;

/**
 * 签到数据
 */

public class CheckInHistoryBean implements Serializable {

    /*
    sign_num 签到编号
    template_id 模板（对象）编号
    template_path 模板（对象）照片
    signimg_path 签到照片路径
    person_num 用户编号
    sign_date 签到时间
    sign_position 签到地点
    sign_flag 签到类型
    sign_status 提交状态
    compared_status 比对状态
    remark 备注
     */
    private String sign_num;//签到编号
    /**
     * No serialVersionUID is declared, so Java derives one from the class structure; adding,
     * removing or retyping a field makes earlier serialized records unreadable.
     */
    private String template_id;
    private String template_path;
    private String signimg_path;
    private String person_num;
    /**
     * Held as raw text; this class neither checks nor parses its format.
     */
    private String sign_date;
    private String sign_position;
    /**
     * The flag and both status fields are free-form Strings, not enums, so any value, including
     * null, is accepted.
     */
    private String sign_flag;
    private String sign_status;
    private String compared_status;
    private String remark;

    public String getSign_num() {
        return sign_num;
    }

    public void setSign_num(String sign_num) {
        this.sign_num = sign_num;
    }

    public String getPerson_num() {
        return person_num;
    }

    public void setPerson_num(String person_num) {
        this.person_num = person_num;
    }

    public String getSign_date() {
        return sign_date;
    }

    public void setSign_date(String sign_date) {
        this.sign_date = sign_date;
    }

    public String getSign_position() {
        return sign_position;
    }

    public void setSign_position(String sign_position) {
        this.sign_position = sign_position;
    }

    public String getSign_flag() {
        return sign_flag;
    }

    public void setSign_flag(String sign_flag) {
        this.sign_flag = sign_flag;
    }

    public String getSignimg_path() {
        return signimg_path;
    }

    public void setSignimg_path(String signimg_path) {
        this.signimg_path = signimg_path;
    }

    public String getSign_status() {
        return sign_status;
    }

    public void setSign_status(String sign_status) {
        this.sign_status = sign_status;
    }

    public String getCompared_status() {
        return compared_status;
    }

    public void setCompared_status(String compared_status) {
        this.compared_status = compared_status;
    }

    public String getTemplate_id() {
        return template_id;
    }

    public void setTemplate_id(String template_id) {
        this.template_id = template_id;
    }

    public String getTemplate_path() {
        return template_path;
    }

    public void setTemplate_path(String template_path) {
        this.template_path = template_path;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
