/*
 * Gson target for the account reply: an integer status and a nested DataBean holding the crew
 * member's server record. Gson fills fields by name, so each field name must match its JSON key
 * exactly. CameraView reads only status after registration, where 1 means success and anything
 * else, including a missing field, means failure.
 */
package com.torvivex.appointment.net.jsonbean;

/**
 * 登录应答：1成功，2账号或密码错误
 */
public class CrewJsonBean {

    /**
     * Stays 0 when the JSON omits it, which CameraView handles like a failed registration.
     */
    private int status;

    /**
     * Null when the reply has no data object, and getData then returns null.
     */
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * One field per JSON key of the server record; keys that the registration form also sends have
     * the same spelling here.
     */
    public static class DataBean {
        /**
         * Not among the fields CameraView.register sends, so a value here comes only from the
         * server's reply.
         */
        private String person_num;
        private String person_name;
        private String sex;
        private String phone;
        private String Id_num;
        private String certificate_name;
        private String certificate_num;
        private String post;
        private String company;
        /**
         * Not sent by CameraView.register; it is filled from the reply.
         */
        private String lgn_name;
        private String lgn_pwd;
        private String template_id;

        public String getPerson_num() {
            return person_num;
        }

        public void setPerson_num(String person_num) {
            this.person_num = person_num;
        }

        public String getPerson_name() {
            return person_name;
        }

        public void setPerson_name(String person_name) {
            this.person_name = person_name;
        }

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

        public String getId_num() {
            return Id_num;
        }

        public void setId_num(String Id_num) {
            this.Id_num = Id_num;
        }

        public String getCertificate_name() {
            return certificate_name;
        }

        public void setCertificate_name(String certificate_name) {
            this.certificate_name = certificate_name;
        }

        public String getCertificate_num() {
            return certificate_num;
        }

        public void setCertificate_num(String certificate_num) {
            this.certificate_num = certificate_num;
        }

        public String getPost() {
            return post;
        }

        public void setPost(String post) {
            this.post = post;
        }

        public String getCompany() {
            return company;
        }

        public void setCompany(String company) {
            this.company = company;
        }

        public String getLgn_name() {
            return lgn_name;
        }

        public void setLgn_name(String lgn_name) {
            this.lgn_name = lgn_name;
        }

        public String getLgn_pwd() {
            return lgn_pwd;
        }

        public String getTemplate_id() {
            return template_id;
        }

        public void setTemplate_id(String template_id) {
            this.template_id = template_id;
        }
    }
}
