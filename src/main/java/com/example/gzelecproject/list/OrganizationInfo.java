/*
 * Holds one DataBean payload inside the code, message and data envelope; the payload groups person
 * records as a single ManagerBean, lists of SupervisorsBean and DirectorBean, and two boolean
 * flags. Callers reach each record by going from the envelope through getData to getManager,
 * getSupervisors or getDirector. ManagerBean and DirectorBean have the same nine String fields,
 * while SupervisorsBean has eight and lacks LEREPSIGN. No type here validates its fields or links
 * one field to another.
 */
package com.example.gzelecproject.list;

import java.util.List;

public class OrganizationInfo {

    /**
     * Stays null until setData is called, so callers must check it before chaining
     * getData().getManager().
     */
    private DataBean data;
    /**
     * Defaults to 0, which cannot be told apart from an explicit 0.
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
         * The fields Manager, Supervisors and Director start with an upper-case letter, but the
         * accessor pairs getManager and setManager and the like give the bean properties manager,
         * supervisors and director. Anything that matches by field name and anything that matches
         * by accessor name therefore see different spellings.
         */
        private ManagerBean Manager;
        /**
         * Both flags default to false and are set separately from the Supervisors and Director
         * lists; nothing here keeps a flag in step with whether its list is empty or null.
         */
        private boolean directorate;
        private boolean boardOfSupervisors;
        /**
         * Lists are stored and returned by reference and stay null until set, which is not the
         * same as an empty list.
         */
        private List<SupervisorsBean> Supervisors;
        private List<DirectorBean> Director;

        public ManagerBean getManager() {
            return Manager;
        }

        public void setManager(ManagerBean Manager) {
            this.Manager = Manager;
        }

        /**
         * The boolean accessors use the is prefix, giving the bean properties boardOfSupervisors
         * and directorate.
         */
        public boolean isBoardOfSupervisors() {
            return boardOfSupervisors;
        }

        public void setBoardOfSupervisors(boolean boardOfSupervisors) {
            this.boardOfSupervisors = boardOfSupervisors;
        }

        public boolean isDirectorate() {
            return directorate;
        }

        public void setDirectorate(boolean directorate) {
            this.directorate = directorate;
        }

        public List<SupervisorsBean> getSupervisors() {
            return Supervisors;
        }

        public void setSupervisors(List<SupervisorsBean> Supervisors) {
            this.Supervisors = Supervisors;
        }

        public List<DirectorBean> getDirector() {
            return Director;
        }

        public void setDirector(List<DirectorBean> Director) {
            this.Director = Director;
        }

        /**
         * Holds nine String fields; DirectorBean repeats exactly these as a separate class, so
         * adding a field to one does not add it to the other.
         */
        public static class ManagerBean {

            private String NAME;
            private String ORGANIZATIONTYPE;
            private String CERNO;
            private String NAT_NAME;
            private String SDUTYNAME;
            private String SEX;
            /**
             * LEREPSIGN exists on ManagerBean and DirectorBean but not on SupervisorsBean, so code
             * that treats the three types alike cannot read it from a supervisor.
             */
            private String LEREPSIGN;
            private String SCERTNAME;
            private String ORGANIZATIONOPENTYPE;

            public String getNAME() {
                return NAME;
            }

            public void setNAME(String NAME) {
                this.NAME = NAME;
            }

            public String getORGANIZATIONTYPE() {
                return ORGANIZATIONTYPE;
            }

            public void setORGANIZATIONTYPE(String ORGANIZATIONTYPE) {
                this.ORGANIZATIONTYPE = ORGANIZATIONTYPE;
            }

            public String getCERNO() {
                return CERNO;
            }

            public void setCERNO(String CERNO) {
                this.CERNO = CERNO;
            }

            public String getNAT_NAME() {
                return NAT_NAME;
            }

            public void setNAT_NAME(String NAT_NAME) {
                this.NAT_NAME = NAT_NAME;
            }

            public String getSDUTYNAME() {
                return SDUTYNAME;
            }

            public void setSDUTYNAME(String SDUTYNAME) {
                this.SDUTYNAME = SDUTYNAME;
            }

            public String getSEX() {
                return SEX;
            }

            public void setSEX(String SEX) {
                this.SEX = SEX;
            }

            public String getLEREPSIGN() {
                return LEREPSIGN;
            }

            public void setLEREPSIGN(String LEREPSIGN) {
                this.LEREPSIGN = LEREPSIGN;
            }

            public String getSCERTNAME() {
                return SCERTNAME;
            }

            public void setSCERTNAME(String SCERTNAME) {
                this.SCERTNAME = SCERTNAME;
            }

            public String getORGANIZATIONOPENTYPE() {
                return ORGANIZATIONOPENTYPE;
            }

            public void setORGANIZATIONOPENTYPE(String ORGANIZATIONOPENTYPE) {
                this.ORGANIZATIONOPENTYPE = ORGANIZATIONOPENTYPE;
            }
        }

        /**
         * Has the same fields as ManagerBean minus LEREPSIGN. The three person types share no
         * supertype or interface, so code that handles them together must deal with each type
         * separately.
         */
        public static class SupervisorsBean {

            private String NAME;
            private String ORGANIZATIONTYPE;
            private String CERNO;
            private String NAT_NAME;
            private String SDUTYNAME;
            private String SEX;
            private String SCERTNAME;
            private String ORGANIZATIONOPENTYPE;

            public String getNAME() {
                return NAME;
            }

            public void setNAME(String NAME) {
                this.NAME = NAME;
            }

            public String getORGANIZATIONTYPE() {
                return ORGANIZATIONTYPE;
            }

            public void setORGANIZATIONTYPE(String ORGANIZATIONTYPE) {
                this.ORGANIZATIONTYPE = ORGANIZATIONTYPE;
            }

            public String getCERNO() {
                return CERNO;
            }

            public void setCERNO(String CERNO) {
                this.CERNO = CERNO;
            }

            public String getNAT_NAME() {
                return NAT_NAME;
            }

            public void setNAT_NAME(String NAT_NAME) {
                this.NAT_NAME = NAT_NAME;
            }

            public String getSDUTYNAME() {
                return SDUTYNAME;
            }

            public void setSDUTYNAME(String SDUTYNAME) {
                this.SDUTYNAME = SDUTYNAME;
            }

            public String getSEX() {
                return SEX;
            }

            public void setSEX(String SEX) {
                this.SEX = SEX;
            }

            public String getSCERTNAME() {
                return SCERTNAME;
            }

            public void setSCERTNAME(String SCERTNAME) {
                this.SCERTNAME = SCERTNAME;
            }

            public String getORGANIZATIONOPENTYPE() {
                return ORGANIZATIONOPENTYPE;
            }

            public void setORGANIZATIONOPENTYPE(String ORGANIZATIONOPENTYPE) {
                this.ORGANIZATIONOPENTYPE = ORGANIZATIONOPENTYPE;
            }
        }

        /**
         * Has the same fields as ManagerBean but is a separate class, so a ManagerBean cannot be
         * put into the Director list without copying each field across.
         */
        public static class DirectorBean {

            private String NAME;
            private String ORGANIZATIONTYPE;
            private String CERNO;
            private String NAT_NAME;
            private String SDUTYNAME;
            private String SEX;
            private String LEREPSIGN;
            private String SCERTNAME;
            private String ORGANIZATIONOPENTYPE;

            public String getNAME() {
                return NAME;
            }

            public void setNAME(String NAME) {
                this.NAME = NAME;
            }

            public String getORGANIZATIONTYPE() {
                return ORGANIZATIONTYPE;
            }

            public void setORGANIZATIONTYPE(String ORGANIZATIONTYPE) {
                this.ORGANIZATIONTYPE = ORGANIZATIONTYPE;
            }

            public String getCERNO() {
                return CERNO;
            }

            public void setCERNO(String CERNO) {
                this.CERNO = CERNO;
            }

            public String getNAT_NAME() {
                return NAT_NAME;
            }

            public void setNAT_NAME(String NAT_NAME) {
                this.NAT_NAME = NAT_NAME;
            }

            public String getSDUTYNAME() {
                return SDUTYNAME;
            }

            public void setSDUTYNAME(String SDUTYNAME) {
                this.SDUTYNAME = SDUTYNAME;
            }

            public String getSEX() {
                return SEX;
            }

            public void setSEX(String SEX) {
                this.SEX = SEX;
            }

            public String getLEREPSIGN() {
                return LEREPSIGN;
            }

            public void setLEREPSIGN(String LEREPSIGN) {
                this.LEREPSIGN = LEREPSIGN;
            }

            public String getSCERTNAME() {
                return SCERTNAME;
            }

            public void setSCERTNAME(String SCERTNAME) {
                this.SCERTNAME = SCERTNAME;
            }

            public String getORGANIZATIONOPENTYPE() {
                return ORGANIZATIONOPENTYPE;
            }

            public void setORGANIZATIONOPENTYPE(String ORGANIZATIONOPENTYPE) {
                this.ORGANIZATIONOPENTYPE = ORGANIZATIONOPENTYPE;
            }
        }
    }
}
