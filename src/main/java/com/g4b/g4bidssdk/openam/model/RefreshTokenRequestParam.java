/*
 * Holds the parameters of a token-refresh call and renders them as a URL query with no extra
 * headers. Two accessor pairs, a camel-case form and an underscore form, read and write the same
 * grant_type, client_id and client_secret fields, so setting either form changes what toUrlQuery
 * sees.
 */
package com.g4b.g4bidssdk.openam.model;

import android.text.TextUtils;

import java.util.HashMap;

public class RefreshTokenRequestParam extends BaseRequestParam {
    /**
     * Each field is named after the query key it is written under in toUrlQuery.
     */
    String realm;
    String grant_type;
    String client_id;
    String client_secret;
    String redirect_uri;
    String refresh_token;

    public String getRealm() {
        return realm;
    }

    public void setRealm(String realm) {
        this.realm = realm;
    }

    public String getGrantType() {
        return grant_type;
    }

    public void setGrantType(String grantType) {
        this.grant_type = grantType;
    }

    public String getClientId() {
        return client_id;
    }

    public void setClientId(String clientId) {
        this.client_id = clientId;
    }

    public String getClientSecret() {
        return client_secret;
    }

    public void setClientSecret(String clientSecret) {
        this.client_secret = clientSecret;
    }



    public String getClient_id() {
        return client_id;
    }

    public void setClient_id(String client_id) {
        this.client_id = client_id;
    }

    public String getClient_secret() {
        return client_secret;
    }

    public void setClient_secret(String client_secret) {
        this.client_secret = client_secret;
    }

    public String getRedirect_uri() {
        return redirect_uri;
    }

    public void setRedirect_uri(String redirect_uri) {
        this.redirect_uri = redirect_uri;
    }

    public String getGrant_type() {
        return grant_type;
    }

    public void setGrant_type(String grant_type) {
        this.grant_type = grant_type;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public void setRefresh_token(String refresh_token) {
        this.refresh_token = refresh_token;
    }

    @Override
    public String toUrlQuery() {
        // Appends "key=value&" for each non-empty value, in the order of the checks below, with
        // values appended verbatim. For example, realm "r", client_id "c" and refresh_token "t"
        // give "realm=r&client_id=c&refresh_token=t" after trimming.
        StringBuilder sb =new StringBuilder();
        if(!TextUtils.isEmpty(getRealm())){
            sb.append("realm=");
            sb.append(getRealm());
            sb.append("&");
        }

        if(!TextUtils.isEmpty(getGrantType())){
            sb.append("grant_type=");
            sb.append(getGrantType());
            sb.append("&");
        }
        if(!TextUtils.isEmpty(getClientId())){
            sb.append("client_id=");
            sb.append(getClientId());
            sb.append("&");
        }
        if(!TextUtils.isEmpty(getClientSecret())){
            sb.append("client_secret=");
            sb.append(getClientSecret());
            sb.append("&");
        }
        if(!TextUtils.isEmpty(getRedirect_uri())){
            sb.append("redirect_uri=");
            sb.append(getRedirect_uri());
            sb.append("&");
        }
        if(!TextUtils.isEmpty(getGrant_type())){
            sb.append("grant_type=");
            sb.append(getGrant_type());
            sb.append("&");
        }
        if(!TextUtils.isEmpty(getRefresh_token())){
            sb.append("refresh_token=");
            sb.append(getRefresh_token());
            sb.append("&");
        }


        // Removes the final '&'. The length check skips the delete when nothing was appended,
        // since lastIndexOf would return -1 there.
        if(sb.length()>0)
            sb.delete(sb.lastIndexOf("&"),sb.length());
        return sb.toString();
    }

    @Override
    public HashMap<String,String> toHeads() {
        // Returns an empty map, so no Authorization header is added; the client credentials are
        // carried by toUrlQuery instead.
        HashMap<String, String> heads = new HashMap<>();
        return heads;
    }
}
