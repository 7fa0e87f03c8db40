/*
 * Wraps a list of DataBean records in an envelope made of an int code, a message and the list.
 * Each record carries twelve String fields with one getter and setter apiece and no logic, so
 * whatever text is set is returned unchanged.
 */
package com.example.gzelecproject.list;

import java.util.List;

public class Matter {

    private int code;
    private String msg;
    /**
     * Stays null before setData, and the stored reference is handed back as is, so edits to the
     * returned list change this object's data.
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
     * Not the same type as the DataBean nested in Delivery or BaseInfo despite the shared simple
     * name; write Matter.DataBean when several are in scope.
     */
    public static class DataBean {

        private String SID;
        private String NAME;
        private String APPLICANTNAME;
        private String SURL;
        private String CERNO;
        private String SSTATE;
        private String TEL;
        private String STRANNAME;
        /**
         * PDFID and SURL are stored as plain text with no format check.
         */
        private String PDFID;
        private String STEXT;
        private String SMODULENAME;
        /**
         * DTIME is a String like every other field here, so this class does no time parsing.
         */
        private String DTIME;

        public String getSTEXT() {
            return STEXT;
        }

        public void setSTEXT(String STEXT) {
            this.STEXT = STEXT;
        }

        public String getSID() {
            return SID;
        }

        public void setSID(String SID) {
            this.SID = SID;
        }

        public String getNAME() {
            return NAME;
        }

        public void setNAME(String NAME) {
            this.NAME = NAME;
        }

        public String getAPPLICANTNAME() {
            return APPLICANTNAME;
        }

        public void setAPPLICANTNAME(String APPLICANTNAME) {
            this.APPLICANTNAME = APPLICANTNAME;
        }

        public String getSURL() {
            return SURL;
        }

        public void setSURL(String SURL) {
            this.SURL = SURL;
        }

        public String getCERNO() {
            return CERNO;
        }

        public void setCERNO(String CERNO) {
            this.CERNO = CERNO;
        }

        public String getTEL() {
            return TEL;
        }

        public void setTEL(String TEL) {
            this.TEL = TEL;
        }

        public String getPDFID() {
            return PDFID;
        }

        public void setPDFID(String PDFID) {
            this.PDFID = PDFID;
        }

        public String getSMODULENAME() {
            return SMODULENAME;
        }

        public void setSMODULENAME(String SMODULENAME) {
            this.SMODULENAME = SMODULENAME;
        }

        public String getSTRANNAME() {
            return STRANNAME;
        }

        public void setSTRANNAME(String STRANNAME) {
            this.STRANNAME = STRANNAME;
        }

        public String getSSTATE() {
            return SSTATE;
        }

        public void setSSTATE(String SSTATE) {
            this.SSTATE = SSTATE;
        }

        public String getDTIME() {
            return DTIME;
        }

        public void setDTIME(String DTIME) {
            this.DTIME = DTIME;
        }
    }
}
