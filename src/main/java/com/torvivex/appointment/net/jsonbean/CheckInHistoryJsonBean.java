/*
 * Data holder for a check-in history reply: a numeric status plus a list of ItemsBean records.
 * Each record is one check-in with its person number, time, position, address, sailing flag,
 * status fields, template references and raw photo bytes. Field names keep the snake_case keys as
 * written, so with Gson's default naming each JSON key maps to the field of the same name.
 * CheckInService also builds an ItemsBean by hand as the record it stores locally.
 */
package com.torvivex.appointment.net.jsonbean;

import java.util.List;

public class CheckInHistoryJsonBean {

    /**
     * Left at 0 when a parsed reply carries no status key, since Gson keeps the Java default.
     */
    private int status;

    /**
     * Null rather than an empty list when the key is absent or the setter was never called.
     */
    private List<ItemsBean> items;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public List<ItemsBean> getItems() {
        return items;
    }

    public void setItems(List<ItemsBean> items) {
        this.items = items;
    }

    /**
     * One check-in entry; it is static, so Gson and CheckInService can create it without an outer
     * instance.
     */
    public static class ItemsBean {
        private String person_num;
        /**
         * CheckInService sets this to the time text from its yyyy年M月d日 pattern, trailing spaces
         * included.
         */
        private String sign_date;
        /**
         * Latitude and longitude joined as "lat ,lng", e.g. "1.5 ,2.5".
         */
        private String sign_position;
        /**
         * Sailing status as a decimal string, e.g. status 2 is stored as "2".
         */
        private String sign_flag;
        /**
         * Empty string rather than null when CheckInService receives no address.
         */
        private String addr;
        /**
         * Set from the server reply's sign status after a successful submit.
         */
        private String sign_status;
        private String compared_status;
        private String template_id;//模板图片id
        private String template_path;//模板图片路径
        private String remark;
        /**
         * Raw photo bytes; CheckInService stores the shared AppGlobals.imageData array here by
         * reference. Gson writes a byte[] as a JSON array of numbers.
         */
        private byte[] sign_img;
        private String signimg_path;
        private String sign_num;
        /**
         * CheckInService sets "1" when a network is present and "2" when it records the check-in
         * offline.
         */
        private String sign_type;
        private String id;

        public String getSign_type() {
            return sign_type;
        }

        public void setSign_type(String sign_type) {
            this.sign_type = sign_type;
        }

        public String getAddr() {
            return addr;
        }

        public void setAddr(String addr) {
            this.addr = addr;
        }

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

        /**
         * Returns the stored array itself, so changes made through it alter the bean's photo.
         */
        public byte[] getSign_img() {
            return sign_img;
        }

        public void setSign_img(byte[] sign_img) {
            this.sign_img = sign_img;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }
    }
}
