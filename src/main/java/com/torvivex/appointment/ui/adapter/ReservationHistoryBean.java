/*
 * Holds one reservation: visitor details, the person visited, the reservation time, status,
 * reason, photo bytes and companion count, plus a selection flag for import lists. It is
 * Serializable so it can travel in an Intent; for flag 6, CameraView reads it from the "bean"
 * extra, sets img to the captured JPEG and passes it to CrewDao.saveReservationHistory. Companion
 * rows are linked to it only by surveyedDate, so that string must equal each PeerPeopleBean's
 * reservationDate.
 */
package com.torvivex.appointment.ui.adapter;

import java.io.Serializable;

/**
 * 预约记录：来访人信息，被访人信息和预约照片，对应reservation_history表
 */
public class ReservationHistoryBean implements Serializable {
    private String auto_id;
    private String name;
    private String phone;
    private String company;
    private String dept;
    private String post;
    private String surveyedName;//被访人
    private String surveyedDept;
    private String surveyedPost;
    private String surveyedDate;//预约时间，也是同行人员的关联键
    private String surveyedStatus;
    private String reason;
    /**
     * Set by CameraView to the captured JPEG before the record is saved; as a field of a
     * Serializable bean, it is copied whenever the bean is serialized.
     */
    private byte[] img;
    private String numOfPeople;//同行人数
    /**
     * Marks the item in an import list; like every other field here, it is written out when the
     * bean is serialized.
     */
    private boolean choose;//导入列表中是否选中

    public void setAuto_id(String auto_id) {
        this.auto_id = auto_id;
    }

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

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getDept() {
        return dept;
    }

    public void setDept(String dept) {
        this.dept = dept;
    }

    public String getPost() {
        return post;
    }

    public void setPost(String post) {
        this.post = post;
    }

    public String getSurveyedName() {
        return surveyedName;
    }

    public void setSurveyedName(String surveyedName) {
        this.surveyedName = surveyedName;
    }

    public String getSurveyedDept() {
        return surveyedDept;
    }

    public void setSurveyedDept(String surveyedDept) {
        this.surveyedDept = surveyedDept;
    }

    public String getSurveyedPost() {
        return surveyedPost;
    }

    public void setSurveyedPost(String surveyedPost) {
        this.surveyedPost = surveyedPost;
    }

    public String getSurveyedDate() {
        return surveyedDate;
    }

    public void setSurveyedDate(String surveyedDate) {
        this.surveyedDate = surveyedDate;
    }

    public String getSurveyedStatus() {
        return surveyedStatus;
    }

    public void setSurveyedStatus(String surveyedStatus) {
        this.surveyedStatus = surveyedStatus;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public byte[] getImg() {
        return img;
    }

    /**
     * Stores the caller's array itself, so later changes to that array show through in this bean.
     */
    public void setImg(byte[] img) {
        this.img = img;
    }

    public String getNumOfPeople() {
        return numOfPeople;
    }

    public void setNumOfPeople(String numOfPeople) {
        this.numOfPeople = numOfPeople;
    }

    public void setChoose(boolean choose) {
        this.choose = choose;
    }
}
