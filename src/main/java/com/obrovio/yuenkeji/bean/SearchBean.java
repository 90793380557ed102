/*
 * Holds code, msg and a list of Data rows whose public String fields carry uid, face,
 * user_signature, grade, nickname, user_gender and isfans.
 */
package com.obrovio.yuenkeji.bean;

import java.util.ArrayList;

public class SearchBean {
    public String code;
    public String msg;
    public ArrayList<Data> data;

    public class Data{
        public String uid;
        public String face;
        public String user_signature;
        public String grade;
        public String nickname;
        public String user_gender;
        public String isfans;
    }
}
