/*
 * Account info answer: a code plus a single holder object whose account, mobile, name and ID card
 * number are strings.
 */
package com.example.gzelecproject.list;

/**
 * Account info answer: data is the account holder.
 */
public class MyInfo {

    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * Read-only holder; a getter returns null for any field not filled.
     */
    public static class DataBean {

        private String account;
        private String mobile;
        private String name;
        private String idCardNum;

        public String getAccount() {
            return account;
        }

        public String getMobile() {
            return mobile;
        }

        public String getName() {
            return name;
        }

        public String getIdCardNum() {
            return idCardNum;
        }
    }
}
