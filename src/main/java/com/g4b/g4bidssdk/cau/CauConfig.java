/*
 * Builds each CAU endpoint URL once, during construction, by appending a fixed path to the gateway
 * that a subclass returns from getGetway.
 */
package com.g4b.g4bidssdk.cau;

public abstract class CauConfig {
    /**
     * Called from these field initializers before any subclass field is set, so it must not depend
     * on subclass instance state.
     */
    public abstract String getGetway();
    public final String SEND_MSM_URI=getGetway()+"/cau/rest/sms/sendsms";
    public final String REGISTRE_URI=getGetway()+"/cau/rest/mobile/register";
    public final String AUTH_IDENTITY=getGetway()+"/cau/rest/auth/realnameverifybyterminalid";
    public final String CHANGE_PASSWORD = getGetway()+"/cau/rest/mobile/changePassword";
    public final String CHANGE_MOBILE = getGetway()+"/cau/rest/mobile/changeMobile";
    public final String FACE_IDENTIFICATION=getGetway()+"/cau/rest/auth/realmanverifybyterminalid";
    public final String FACE_IDENTIFICATION2=getGetway()+"/cau/rest/auth/realmanverifybyterminalid";
    public final String REALMAN_CHANNEL=getGetway()+"/cau/rest/auth/getrealidentityverificationsvcbyterminalid";
    public final String SAVE_KV=getGetway()+"/cau/rest/mobile/savekv";
}
