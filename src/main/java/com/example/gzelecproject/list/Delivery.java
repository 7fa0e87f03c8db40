/*
 * Wraps a list of records in an envelope made of an int code, a message and the list. Each
 * DataBean is a flat set of eight String fields with plain getters and setters.
 */
package com.example.gzelecproject.list;

import java.util.List;

public class Delivery {

    /**
     * Defaults to 0 when unset.
     */
    private int code;
    private String msg;
    /**
     * Stays null until setData is called, which is not the same as an empty list, so callers that
     * iterate it must handle both cases. The list reference is stored and returned as given.
     */
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * All eight fields are Strings, SENDDATE and EXPRESSSTATUS included, so their values are kept
     * as raw text; this class does no parsing or checking.
     */
    public static class DataBean {

        private String SAUTOID;
        private String EXPRESSNUM;
        private String ENTNAME;
        private String FLOWID;
        private String SENDDATE;
        private String SCERTNAME;
        private String SENDCOMPANY;
        private String EXPRESSSTATUS;

        public String getENTNAME() {
            return ENTNAME;
        }

        public void setENTNAME(String ENTNAME) {
            this.ENTNAME = ENTNAME;
        }

        public String getSAUTOID() {
            return SAUTOID;
        }

        public void setSAUTOID(String SAUTOID) {
            this.SAUTOID = SAUTOID;
        }

        public String getSCERTNAME() {
            return SCERTNAME;
        }

        public void setSCERTNAME(String SCERTNAME) {
            this.SCERTNAME = SCERTNAME;
        }

        public String getSENDDATE() {
            return SENDDATE;
        }

        public void setSENDDATE(String SENDDATE) {
            this.SENDDATE = SENDDATE;
        }

        public String getFLOWID() {
            return FLOWID;
        }

        public void setFLOWID(String FLOWID) {
            this.FLOWID = FLOWID;
        }

        public String getEXPRESSNUM() {
            return EXPRESSNUM;
        }

        public void setEXPRESSNUM(String EXPRESSNUM) {
            this.EXPRESSNUM = EXPRESSNUM;
        }

        public String getSENDCOMPANY() {
            return SENDCOMPANY;
        }

        public void setSENDCOMPANY(String SENDCOMPANY) {
            this.SENDCOMPANY = SENDCOMPANY;
        }

        public String getEXPRESSSTATUS() {
            return EXPRESSSTATUS;
        }

        public void setEXPRESSSTATUS(String EXPRESSSTATUS) {
            this.EXPRESSSTATUS = EXPRESSSTATUS;
        }
    }
}
