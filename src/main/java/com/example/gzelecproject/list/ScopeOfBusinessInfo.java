/*
 * Business scope answer: a code plus one object with two string lists, permitted items and general
 * items. Either list is null if not filled.
 */
package com.example.gzelecproject.list;

import java.util.List;

/**
 * Business scope answer: data holds the permitted and the general items.
 */
public class ScopeOfBusinessInfo {

    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<String> permit;
        private List<String> general;

        public List<String> getPermit() {
            return permit;
        }

        public List<String> getGeneral() {
            return general;
        }
    }
}
