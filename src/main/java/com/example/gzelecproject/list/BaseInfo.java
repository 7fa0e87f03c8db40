/*
 * Holds one record inside an envelope made of an integer code, a message string and a single
 * DataBean payload. Callers read code and msg directly, then reach the record through getData(),
 * which stays null until setData runs. DataBean is a flat holder of sixteen String fields and two
 * int fields, each with a plain getter and setter that do no checking or conversion.
 */
package com.example.gzelecproject.list;

public class BaseInfo {

    /**
     * Holds one record, not a list; getData returns this same reference, so changes made through
     * it show in this object.
     */
    private DataBean data;
    /**
     * Defaults to 0 when never set, so an unset code cannot be told apart from an explicit 0.
     */
    private int code;
    private String msg;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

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

    /**
     * Static, so it can be created without a BaseInfo instance; other classes in this package use
     * the same simple name, so code that uses more than one must qualify it, as BaseInfo.DataBean.
     */
    public static class DataBean {

        /**
         * Field names mix upper-case underscore forms with camelCase ones such as createPlace and
         * postCode. Each accessor pair follows its field's spelling, so getENT_NAME gives the bean
         * property ENT_NAME, because a name whose first two letters are upper case keeps its case.
         * getCreatePlace gives createPlace.
         */
        private String NAT_NAME;
        private String OPTO;
        private String RIGHTPEOPLE;
        /**
         * ENTERPRISE_NAME and ENT_NAME are separate fields; setting one leaves the other
         * untouched.
         */
        private String ENTERPRISE_NAME;
        private String createPlace;
        private String promiseUse;
        private String residence;
        private String CURRENCY_NAME;
        /**
         * REG_CAP and LIC_COPY_NUM are the only int fields; both read 0 until set and can never be
         * null, so 0 is what an unset value looks like.
         */
        private int REG_CAP;
        private int LIC_COPY_NUM;
        private String RIGHTPEOPLETEL;
        private String ENT_NAME;
        private String INSFORM_NAME;
        private String PRORIGHT;
        private String INDT_NAME;
        private String TELEPHONE;
        private String postCode;
        private String CALCULATION_METHOD;

        public String getINDT_NAME() {
            return INDT_NAME;
        }

        public void setINDT_NAME(String INDT_NAME) {
            this.INDT_NAME = INDT_NAME;
        }

        public String getCALCULATION_METHOD() {
            return CALCULATION_METHOD;
        }

        public void setCALCULATION_METHOD(String CALCULATION_METHOD) {
            this.CALCULATION_METHOD = CALCULATION_METHOD;
        }

        public String getCreatePlace() {
            return createPlace;
        }

        public void setCreatePlace(String createPlace) {
            this.createPlace = createPlace;
        }

        public String getENT_NAME() {
            return ENT_NAME;
        }

        public void setENT_NAME(String ENT_NAME) {
            this.ENT_NAME = ENT_NAME;
        }

        /**
         * Returns the stored int as is, with no unit or scaling applied; CURRENCY_NAME is kept in
         * a separate String field.
         */
        public int getREG_CAP() {
            return REG_CAP;
        }

        public void setREG_CAP(int REG_CAP) {
            this.REG_CAP = REG_CAP;
        }

        public String getNAT_NAME() {
            return NAT_NAME;
        }

        public void setNAT_NAME(String NAT_NAME) {
            this.NAT_NAME = NAT_NAME;
        }

        public String getRIGHTPEOPLETEL() {
            return RIGHTPEOPLETEL;
        }

        public void setRIGHTPEOPLETEL(String RIGHTPEOPLETEL) {
            this.RIGHTPEOPLETEL = RIGHTPEOPLETEL;
        }

        public String getPostCode() {
            return postCode;
        }

        public void setPostCode(String postCode) {
            this.postCode = postCode;
        }

        public String getENTERPRISE_NAME() {
            return ENTERPRISE_NAME;
        }

        public void setENTERPRISE_NAME(String ENTERPRISE_NAME) {
            this.ENTERPRISE_NAME = ENTERPRISE_NAME;
        }

        public String getOPTO() {
            return OPTO;
        }

        public void setOPTO(String OPTO) {
            this.OPTO = OPTO;
        }

        public String getRIGHTPEOPLE() {
            return RIGHTPEOPLE;
        }

        public void setRIGHTPEOPLE(String RIGHTPEOPLE) {
            this.RIGHTPEOPLE = RIGHTPEOPLE;
        }

        public String getTELEPHONE() {
            return TELEPHONE;
        }

        public void setTELEPHONE(String TELEPHONE) {
            this.TELEPHONE = TELEPHONE;
        }

        public String getCURRENCY_NAME() {
            return CURRENCY_NAME;
        }

        public void setCURRENCY_NAME(String CURRENCY_NAME) {
            this.CURRENCY_NAME = CURRENCY_NAME;
        }

        public String getResidence() {
            return residence;
        }

        public void setResidence(String residence) {
            this.residence = residence;
        }

        public String getINSFORM_NAME() {
            return INSFORM_NAME;
        }

        public void setINSFORM_NAME(String INSFORM_NAME) {
            this.INSFORM_NAME = INSFORM_NAME;
        }

        public String getPRORIGHT() {
            return PRORIGHT;
        }

        public void setPRORIGHT(String PRORIGHT) {
            this.PRORIGHT = PRORIGHT;
        }

        public int getLIC_COPY_NUM() {
            return LIC_COPY_NUM;
        }

        public void setLIC_COPY_NUM(int LIC_COPY_NUM) {
            this.LIC_COPY_NUM = LIC_COPY_NUM;
        }

        public String getPromiseUse() {
            return promiseUse;
        }

        public void setPromiseUse(String promiseUse) {
            this.promiseUse = promiseUse;
        }
    }
}
