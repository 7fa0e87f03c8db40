/*
 * Tracking answer: a code plus a list of events, each holding its creation time and state as text.
 * Every field stays null or zero unless filled.
 */
package com.example.gzelecproject.list;

import java.util.List;

/**
 * Delivery tracking answer: data is a list of tracking events.
 */
public class DeliveryDetails {

    private int code;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String CREATETIME;
        private String EMSSTATE;

        public String getCREATETIME() {
            return CREATETIME;
        }

        public String getEMSSTATE() {
            return EMSSTATE;
        }
    }
}
