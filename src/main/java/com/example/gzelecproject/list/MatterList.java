/*
 * Flat holder of five String fields with getters and setters. Unlike Matter it has no code, msg or
 * nested type, and nothing in this class fills it from another object.
 */
package com.example.gzelecproject.list;

public class MatterList {
    private String companyName;
    /**
     * Kept as a String, so no date format is enforced.
     */
    private String date;
    private String matterDetails;
    private String status;
    private String companyID;

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getMatterDetails() {
        return matterDetails;
    }

    public void setMatterDetails(String matterDetails) {
        this.matterDetails = matterDetails;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCompanyID() {
        return companyID;
    }

    public void setCompanyID(String companyID) {
        this.companyID = companyID;
    }
}
