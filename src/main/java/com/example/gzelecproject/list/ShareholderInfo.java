/*
 * Holds a parsed shareholder reply as plain mutable beans: an outer object with a status code, a
 * message and a data part, and a nested data part with two separate lists, one of natural-person
 * holders and one of legal-person holders. Each field is reached only through its own getter and
 * setter, with no checks or derived values, so whatever code fills the object decides what each
 * value means. Until a setter runs, object fields are null, the int code is 0 and the double
 * amounts are 0.0, so a reader must test getData() and each list for null before walking them.
 */
package com.example.gzelecproject.list;

import java.util.List;

/**
 * Top level of the reply; data stays null until setData is called, so getData().getNaturalPerson()
 * then throws a NullPointerException.
 */
public class ShareholderInfo {

    private DataBean data;
    /**
     * Primitive int, so an absent value reads as 0 and cannot be told apart from a real 0.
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
     * Keeps the two holder kinds in separate lists rather than one mixed list, so callers handle
     * the two bean types apart; either list can be null or empty independently of the other.
     */
    public static class DataBean {
        private List<NaturalPersonBean> naturalPerson;
        private List<LegalPersonBean> legalPerson;

        public List<NaturalPersonBean> getNaturalPerson() {
            return naturalPerson;
        }

        public void setNaturalPerson(List<NaturalPersonBean> naturalPerson) {
            this.naturalPerson = naturalPerson;
        }

        public List<LegalPersonBean> getLegalPerson() {
            return legalPerson;
        }

        public void setLegalPerson(List<LegalPersonBean> legalPerson) {
            this.legalPerson = legalPerson;
        }

        /**
         * One individual holder; it has every field of LegalPersonBean plus COUNTRY, ADDRESS,
         * MOBILE, SEX and EMAIL, which the legal-person bean lacks.
         */
        public static class NaturalPersonBean {

            /**
             * Field names keep their mixed casing, and each getter and setter copies it after get
             * or set, e.g. CER_NO pairs with getCER_NO and cer_type with getCer_type; renaming a
             * field without its accessors, or the other way round, breaks that pairing.
             */
            private String NAME;
            private String CER_NO;
            private String CONFORM;
            /**
             * SUBCONAM and CON_PROP are the only numeric fields here, stored as double; the rest,
             * CONDATE included, are kept as raw strings with no parsing or format check.
             */
            private double SUBCONAM;
            private String COUNTRY;
            private String ADDRESS;
            private String cer_type;
            private double CON_PROP;
            private String INV_TYPE;
            private String CONDATE;
            private String MOBILE;
            private String SEX;
            private String EMAIL;

            public String getNAME() {
                return NAME;
            }

            public void setNAME(String NAME) {
                this.NAME = NAME;
            }

            public String getCER_NO() {
                return CER_NO;
            }

            public void setCER_NO(String CER_NO) {
                this.CER_NO = CER_NO;
            }

            public String getCONFORM() {
                return CONFORM;
            }

            public void setCONFORM(String CONFORM) {
                this.CONFORM = CONFORM;
            }

            public double getSUBCONAM() {
                return SUBCONAM;
            }

            public void setSUBCONAM(double SUBCONAM) {
                this.SUBCONAM = SUBCONAM;
            }

            public String getCOUNTRY() {
                return COUNTRY;
            }

            public void setCOUNTRY(String COUNTRY) {
                this.COUNTRY = COUNTRY;
            }

            public String getADDRESS() {
                return ADDRESS;
            }

            public void setADDRESS(String ADDRESS) {
                this.ADDRESS = ADDRESS;
            }

            public String getCer_type() {
                return cer_type;
            }

            public void setCer_type(String cer_type) {
                this.cer_type = cer_type;
            }

            public double getCON_PROP() {
                return CON_PROP;
            }

            public void setCON_PROP(double CON_PROP) {
                this.CON_PROP = CON_PROP;
            }

            public String getINV_TYPE() {
                return INV_TYPE;
            }

            public void setINV_TYPE(String INV_TYPE) {
                this.INV_TYPE = INV_TYPE;
            }

            public String getCONDATE() {
                return CONDATE;
            }

            public void setCONDATE(String CONDATE) {
                this.CONDATE = CONDATE;
            }

            public String getMOBILE() {
                return MOBILE;
            }

            public void setMOBILE(String MOBILE) {
                this.MOBILE = MOBILE;
            }

            public String getSEX() {
                return SEX;
            }

            public void setSEX(String SEX) {
                this.SEX = SEX;
            }

            public String getEMAIL() {
                return EMAIL;
            }

            public void setEMAIL(String EMAIL) {
                this.EMAIL = EMAIL;
            }
        }

        /**
         * One holder that is not an individual; its eight fields are the subset it shares with
         * NaturalPersonBean, declared in a different order, which has no effect on the accessors.
         */
        public static class LegalPersonBean {

            private String CER_NO;
            private String CONDATE;
            private String NAME;
            private String CONFORM;
            private double SUBCONAM;
            private String cer_type;
            private double CON_PROP;
            private String INV_TYPE;

            public String getCER_NO() {
                return CER_NO;
            }

            public void setCER_NO(String CER_NO) {
                this.CER_NO = CER_NO;
            }

            public String getCONDATE() {
                return CONDATE;
            }

            public void setCONDATE(String CONDATE) {
                this.CONDATE = CONDATE;
            }

            public String getNAME() {
                return NAME;
            }

            public void setNAME(String NAME) {
                this.NAME = NAME;
            }

            public String getCONFORM() {
                return CONFORM;
            }

            public void setCONFORM(String CONFORM) {
                this.CONFORM = CONFORM;
            }

            public double getSUBCONAM() {
                return SUBCONAM;
            }

            public void setSUBCONAM(int SUBCONAM) {
                this.SUBCONAM = SUBCONAM;
            }

            public String getCer_type() {
                return cer_type;
            }

            public void setCer_type(String cer_type) {
                this.cer_type = cer_type;
            }

            public double getCON_PROP() {
                return CON_PROP;
            }

            /**
             * Takes a double, as the field and getter: setCON_PROP(30.5) gives getCON_PROP() == 30.5.
             */
            public void setCON_PROP(double CON_PROP) {
                this.CON_PROP = CON_PROP;
            }

            public String getINV_TYPE() {
                return INV_TYPE;
            }

            public void setINV_TYPE(String INV_TYPE) {
                this.INV_TYPE = INV_TYPE;
            }
        }
    }
}
