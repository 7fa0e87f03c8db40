package com.example.gzelecproject.list;

/**
 * Login and account answer: code 0 is success, msg is shown as a toast, data is the user.
 */
public class Person {

    private int code;
    private String msg;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * The user. isRealPeople is "1" once the real-name face check is done.
     */
    public static class DataBean {

        private String userId;
        private String name;
        private String cardId;
        private String mobile;
        private String email;
        private String isRealPeople;

        public String getUserId() {
            return userId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getCardId() {
            return cardId;
        }

        public void setCardId(String cardId) {
            this.cardId = cardId;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getEmail() {
            return email;
        }

        public String getIsRealPeople() {
            return isRealPeople;
        }
    }
}
