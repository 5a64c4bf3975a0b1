/*
 * Holds eight crew string fields, each with a plain getter and setter and no checks, so null or
 * empty values pass through exactly as set. Because it implements Serializable, the whole object
 * can be passed at once, for example as an Intent extra or in a Bundle.
 */
package com.torvivex.appointment.bean;

import java.io.Serializable;

/**
 * 注册时填写的船员信息
 */
public class CrewBean implements Serializable {
    private String sex;
    private String phone;
    private String name;
    private String post;
    private String license_num;//船员证件号
    private String id_num;//身份证号
    private String company;
    private String pwd;

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPost() {
        return post;
    }

    public void setPost(String post) {
        this.post = post;
    }

    /**
     * These accessors keep the field's underscore (getLicense_num, getId_num), so JavaBean-style
     * introspection reports the properties as license_num and id_num, not licenseNum or idNum.
     */
    public String getLicense_num() {
        return license_num;
    }

    public void setLicense_num(String license_num) {
        this.license_num = license_num;
    }

    public String getId_num() {
        return id_num;
    }

    public void setId_num(String id_num) {
        this.id_num = id_num;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }
}
