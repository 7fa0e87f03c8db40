/*
 * Supplies the gateway and client credentials, and derives the endpoint URIs from them when an
 * instance is constructed.
 */
package com.g4b.g4bidssdk.openam;

public abstract class OpenamConfig {
    public abstract String getGetway();
    public abstract String getClientId();
    public abstract String getClientSecret();

    /**
     * These initializers run inside this class's constructor, so getGetway must return its value
     * without relying on subclass fields.
     */
    public final String ACCESS_TOKEN_URI = getGetway() + "/access_token";
    public final String GET_INFO_URI = getGetway() + "/tokeninfo";
    public final String ACCESSTOKEN_LOGIN_URI = "http://203.0.113.2/caunion/combinedauth/accesstoken/recall.do";
    public final String QRCODE_FACE_LOGIN_URI = "http://203.0.113.2/caunion/combinedauth/facedect/recall.do";
    public final String QRCODE_WITH_TICKET_LOGIN_URI = "http://203.0.113.2/caunion/combinedauth/unify/recall.do";
}
