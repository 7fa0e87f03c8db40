/*
 * Holds one DataBean inside the code, message and data envelope, and the payload in turn holds
 * four independent nested objects, each a flat set of String fields. Reaching any value takes
 * three steps, such as getData(), then getFinance(), then getEMAIL(), and any step may return null
 * because no field starts with an object. The nested beans overlap in field names but share no
 * supertype, so a name like CERNO is separate storage in each.
 */
package com.example.gzelecproject.list;

public class OtherInfo {

    /**
     * Stays null until set.
     */
    private DataBean data;
    /**
     * Defaults to 0 when unset.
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

    public static class DataBean {

        /**
         * Four references, each null until its setter runs; one can be present while another is
         * absent, so each must be checked on its own.
         */
        private LiaisonOrgBean liaisonOrg;
        private LiaisonInfoBean liaisonInfo;
        private AgenterBean agenter;
        private FinanceBean finance;

        public LiaisonInfoBean getLiaisonInfo() {
            return liaisonInfo;
        }

        public void setLiaisonInfo(LiaisonInfoBean liaisonInfo) {
            this.liaisonInfo = liaisonInfo;
        }

        public AgenterBean getAgenter() {
            return agenter;
        }

        public void setAgenter(AgenterBean agenter) {
            this.agenter = agenter;
        }

        public FinanceBean getFinance() {
            return finance;
        }

        public void setFinance(FinanceBean finance) {
            this.finance = finance;
        }

        public LiaisonOrgBean getLiaisonOrg() {
            return liaisonOrg;
        }

        public void setLiaisonOrg(LiaisonOrgBean liaisonOrg) {
            this.liaisonOrg = liaisonOrg;
        }

        /**
         * Five String fields; unlike the other three beans here it has no CERNO or SCERTNAME
         * field.
         */
        public static class LiaisonOrgBean {

            private String COMPANYPOSTCODE;
            private String COMPANYDOM;
            private String UNISCID;
            private String ORGNAME;
            private String COMPANYTEL;

            public String getCOMPANYPOSTCODE() {
                return COMPANYPOSTCODE;
            }

            public void setCOMPANYPOSTCODE(String COMPANYPOSTCODE) {
                this.COMPANYPOSTCODE = COMPANYPOSTCODE;
            }

            public String getCOMPANYDOM() {
                return COMPANYDOM;
            }

            public void setCOMPANYDOM(String COMPANYDOM) {
                this.COMPANYDOM = COMPANYDOM;
            }

            public String getUNISCID() {
                return UNISCID;
            }

            public void setUNISCID(String UNISCID) {
                this.UNISCID = UNISCID;
            }

            public String getORGNAME() {
                return ORGNAME;
            }

            public void setORGNAME(String ORGNAME) {
                this.ORGNAME = ORGNAME;
            }

            public String getCOMPANYTEL() {
                return COMPANYTEL;
            }

            public void setCOMPANYTEL(String COMPANYTEL) {
                this.COMPANYTEL = COMPANYTEL;
            }
        }

        /**
         * Shares EMAIL and MOBTEL with FinanceBean, and CERNO and SCERTNAME with both AgenterBean
         * and FinanceBean; DOM appears only in this bean.
         */
        public static class LiaisonInfoBean {

            private String DOM;
            private String NAME;
            private String CERNO;
            private String EMAIL;
            private String MOBTEL;
            private String SCERTNAME;

            public String getDOM() {
                return DOM;
            }

            public void setDOM(String DOM) {
                this.DOM = DOM;
            }

            public String getNAME() {
                return NAME;
            }

            public void setNAME(String NAME) {
                this.NAME = NAME;
            }

            public String getCERNO() {
                return CERNO;
            }

            public void setCERNO(String CERNO) {
                this.CERNO = CERNO;
            }

            public String getEMAIL() {
                return EMAIL;
            }

            public void setEMAIL(String EMAIL) {
                this.EMAIL = EMAIL;
            }

            public String getMOBTEL() {
                return MOBTEL;
            }

            public void setMOBTEL(String MOBTEL) {
                this.MOBTEL = MOBTEL;
            }

            public String getSCERTNAME() {
                return SCERTNAME;
            }

            public void setSCERTNAME(String SCERTNAME) {
                this.SCERTNAME = SCERTNAME;
            }
        }

        /**
         * Has MOBILE and AGENTER instead of the MOBTEL and NAME fields found in LiaisonInfoBean
         * and FinanceBean, so getMOBTEL and getNAME do not exist on this type.
         */
        public static class AgenterBean {

            private String AGENTER;
            private String CERNO;
            private String MOBILE;
            private String SCERTNAME;

            public String getMOBILE() {
                return MOBILE;
            }

            public void setMOBILE(String MOBILE) {
                this.MOBILE = MOBILE;
            }

            public String getCERNO() {
                return CERNO;
            }

            public void setCERNO(String CERNO) {
                this.CERNO = CERNO;
            }

            public String getSCERTNAME() {
                return SCERTNAME;
            }

            public void setSCERTNAME(String SCERTNAME) {
                this.SCERTNAME = SCERTNAME;
            }

            public String getAGENTER() {
                return AGENTER;
            }

            public void setAGENTER(String AGENTER) {
                this.AGENTER = AGENTER;
            }
        }

        /**
         * Has the same field names as LiaisonInfoBean minus DOM, yet the two types are unrelated,
         * so a value from one must be copied field by field into the other.
         */
        public static class FinanceBean {

            private String NAME;
            private String CERNO;
            private String MOBTEL;
            private String SCERTNAME;
            private String EMAIL;

            public String getNAME() {
                return NAME;
            }

            public void setNAME(String NAME) {
                this.NAME = NAME;
            }

            public String getCERNO() {
                return CERNO;
            }

            public void setCERNO(String CERNO) {
                this.CERNO = CERNO;
            }

            public String getMOBTEL() {
                return MOBTEL;
            }

            public void setMOBTEL(String MOBTEL) {
                this.MOBTEL = MOBTEL;
            }

            public String getSCERTNAME() {
                return SCERTNAME;
            }

            public void setSCERTNAME(String SCERTNAME) {
                this.SCERTNAME = SCERTNAME;
            }

            public String getEMAIL() {
                return EMAIL;
            }

            public void setEMAIL(String EMAIL) {
                this.EMAIL = EMAIL;
            }
        }
    }
}
