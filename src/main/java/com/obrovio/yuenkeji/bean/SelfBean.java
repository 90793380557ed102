/*
 * Holds a response made of code and msg strings and one DataSelfBean of user fields. Every value
 * is a String behind a getter and setter pair, and no method checks, converts or derives anything.
 */
package com.obrovio.yuenkeji.bean;

public class SelfBean {


    private String code;
    private String msg;
    /**
     * A single nested object, unlike the list held by GiftVoBean's data. It stays null until
     * setData is called or a parser fills it.
     */
    private DataSelfBean data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public DataSelfBean getData() {
        return data;
    }

    /**
     * Stores the reference as given, so later changes made through that same DataSelfBean object
     * show up through getData.
     */
    public void setData(DataSelfBean data) {
        this.data = data;
    }

    /**
     * Static nested class, so new SelfBean.DataSelfBean() works without an enclosing SelfBean
     * instance.
     */
    public static class DataSelfBean {

        /**
         * Field names keep their lowercase, underscored spelling. A name-matching mapper such as
         * Gson, which this program uses elsewhere, binds a field only to a key spelled exactly the
         * same, so renaming a field here leaves it null after parsing and gives no error.
         */
        private String user_account_ushield;
        private String contribution;
        private String user_pay_uticket;
        private String user_account_uticket;
        private String face;
        /**
         * user_experience is a String like its neighbours. Any comparison or sum needs a parse
         * first, and Integer.parseInt throws NumberFormatException on a null or empty value.
         */
        private String user_experience;
        private String nickname;
        private String user_gender;
        private String uid;
        private String user_signature;
        /**
         * user_fans and user_focus are also kept as text, so a count such as "12" must be parsed
         * before it is incremented or compared.
         */
        private String user_fans;
        private String user_focus;
        private String certify_state;
        private String user_income_ushield;
        private String user_age;
        private String emotion_state;
        private String user_address;
        private String user_occupation;
        /**
         * grade is a String, so ordering values as text would put "10" before "9". Numeric
         * comparison needs parsing first.
         */
        private String grade;
        /**
         * qiandao and sendticket have no default value, so each stays null when the source gives
         * nothing for it.
         */
        private String qiandao;
        private String sendticket;

        /**
         * Each getter returns the stored value unchanged, and each setter assigns without checks,
         * so null and empty strings pass straight through.
         */
        public String getUser_account_ushield() {
            return user_account_ushield;
        }

        public void setUser_account_ushield(String user_account_ushield) {
            this.user_account_ushield = user_account_ushield;
        }

        public String getContribution() {
            return contribution;
        }

        public void setContribution(String contribution) {
            this.contribution = contribution;
        }

        public String getUser_pay_uticket() {
            return user_pay_uticket;
        }

        public void setUser_pay_uticket(String user_pay_uticket) {
            this.user_pay_uticket = user_pay_uticket;
        }

        public String getUser_account_uticket() {
            return user_account_uticket;
        }

        public void setUser_account_uticket(String user_account_uticket) {
            this.user_account_uticket = user_account_uticket;
        }

        public String getFace() {
            return face;
        }

        public void setFace(String face) {
            this.face = face;
        }

        public String getUser_experience() {
            return user_experience;
        }

        public void setUser_experience(String user_experience) {
            this.user_experience = user_experience;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getUser_gender() {
            return user_gender;
        }

        public void setUser_gender(String user_gender) {
            this.user_gender = user_gender;
        }

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getUser_signature() {
            return user_signature;
        }

        public void setUser_signature(String user_signature) {
            this.user_signature = user_signature;
        }

        public String getUser_fans() {
            return user_fans;
        }

        public void setUser_fans(String user_fans) {
            this.user_fans = user_fans;
        }

        public String getUser_focus() {
            return user_focus;
        }

        public void setUser_focus(String user_focus) {
            this.user_focus = user_focus;
        }

        public String getCertify_state() {
            return certify_state;
        }

        public void setCertify_state(String certify_state) {
            this.certify_state = certify_state;
        }

        public String getUser_income_ushield() {
            return user_income_ushield;
        }

        public void setUser_income_ushield(String user_income_ushield) {
            this.user_income_ushield = user_income_ushield;
        }

        public String getUser_age() {
            return user_age;
        }

        public void setUser_age(String user_age) {
            this.user_age = user_age;
        }

        public String getEmotion_state() {
            return emotion_state;
        }

        public void setEmotion_state(String emotion_state) {
            this.emotion_state = emotion_state;
        }

        public String getUser_address() {
            return user_address;
        }

        public void setUser_address(String user_address) {
            this.user_address = user_address;
        }

        public String getUser_occupation() {
            return user_occupation;
        }

        public void setUser_occupation(String user_occupation) {
            this.user_occupation = user_occupation;
        }

        public String getGrade() {
            return grade;
        }

        public void setGrade(String grade) {
            this.grade = grade;
        }

        public String getQiandao() {
            return qiandao;
        }

        public void setQiandao(String qiandao) {
            this.qiandao = qiandao;
        }

        public String getSendticket() {
            return sendticket;
        }

        public void setSendticket(String sendticket) {
            this.sendticket = sendticket;
        }
    }
}
