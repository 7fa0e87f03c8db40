/*
 * Message list answer: a code plus a list of entries. Each entry has an id, sender, receive time
 * and text, all kept as strings.
 */
package com.example.gzelecproject.list;

import java.util.List;

/**
 * Message list answer: data is a list of messages.
 */
public class Message {

    private int code;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One message. Even the id is a string, and any field not filled returns null.
     */
    public static class DataBean {

        private String AUTOID;
        private String SENDER;
        private String RECEIVETIME;
        private String MESSAGE;

        public String getAUTOID() {
            return AUTOID;
        }

        public String getSENDER() {
            return SENDER;
        }

        public String getRECEIVETIME() {
            return RECEIVETIME;
        }

        public String getMESSAGE() {
            return MESSAGE;
        }
    }
}
