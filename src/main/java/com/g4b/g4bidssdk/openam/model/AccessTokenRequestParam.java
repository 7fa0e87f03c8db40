/*
 * Holds the fields of a token request and turns them into a query string; it sends no headers.
 * Setters store values unchanged, and toUrlQuery reads them back through the getters. The Java
 * field names are camelCase while the emitted parameter names are snake_case, except mobileCode,
 * which is sent under that exact name.
 */
package com.g4b.g4bidssdk.openam.model;

import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;

/**
 * @note //realm=/g4b&grant_type=password&client_id=xxx&client_secret=yyy&username=ffff&password=ssss&scope=openid%20info&auth_comp_expr=mobile&mobileCode=xxxxx&timestamp=1366724022750
 */
public class AccessTokenRequestParam extends BaseRequestParam {
    String realm;
    String grantType;
    String clientId;
    String clientSecret;
    String username;
    String password;
    String scope;
    String authCompExpr;
    String mobileCode;
    /**
     * Kept as a String, not a long, so a numeric time must be turned into text before
     * setTimestamp; it is then encoded like every other value.
     */
    String timestamp;

    public String getRealm() {
        return realm;
    }

    public void setRealm(String realm) {
        this.realm = realm;
    }

    public String getGrantType() {
        return grantType;
    }

    public void setGrantType(String grant_type) {
        this.grantType = grant_type;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String client_id) {
        this.clientId = client_id;
    }

    public String getClientSecret() {
        return clientSecret;
    }

    public void setClientSecret(String clientSecret) {
        this.clientSecret = clientSecret;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getScope() {
        return scope;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public String getAuthCompExpr() {
        return authCompExpr;
    }

    public void setAuthCompExpr(String authCompExpr) {
        this.authCompExpr = authCompExpr;
    }

    public String getMobileCode() {
        return mobileCode;
    }

    public void setMobileCode(String mobileCode) {
        this.mobileCode = mobileCode;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Pairs are emitted in field order, each only when non-empty; null and "" are both skipped.
     * Values are URL-encoded (UTF-8), so a space or "&" inside a value is escaped. Example: realm
     * "/g4b", grantType "password", rest empty gives "realm=%2Fg4b&grant_type=password".
     */
    @Override
    public String toUrlQuery() {
        StringBuilder urlString = new StringBuilder();
        if (!TextUtils.isEmpty(getRealm())) {
            urlString.append("realm=");
            // Uri.encode leaves letters, digits and _-!.~'()* unchanged and escapes everything
            // else as UTF-8 %XX octets, so a "/" in the realm becomes %2F.
            urlString.append(Uri.encode(getRealm()));
            urlString.append("&");

        }

        if (!TextUtils.isEmpty(getGrantType())) {
            urlString.append("grant_type=");
            urlString.append(Uri.encode(getGrantType()));
            urlString.append("&");

        }
        if (!TextUtils.isEmpty(getClientId())) {
            urlString.append("client_id=");
            urlString.append(Uri.encode(getClientId()));
            urlString.append("&");

        }

        if (!TextUtils.isEmpty(getClientSecret())) {
            urlString.append("client_secret=");
            urlString.append(Uri.encode(getClientSecret()));
            urlString.append("&");

        }
        if (!TextUtils.isEmpty(getUsername())) {
            urlString.append("username=");
            urlString.append(Uri.encode(getUsername()));
            urlString.append("&");
        }
        if (!TextUtils.isEmpty(getPassword())) {
            urlString.append("password=");
            // The password and the client secret are escaped the same way, so characters such as
            // "+" or "=" reach the query as %2B and %3D.
            urlString.append(Uri.encode(getPassword()));
            urlString.append("&");

        }
        if (!TextUtils.isEmpty(getScope())) {
            urlString.append("scope=");
            // A scope of "openid info" is sent as "openid%20info".
            urlString.append(Uri.encode(getScope()));
            urlString.append("&");
        }
        if (!TextUtils.isEmpty(getAuthCompExpr())) {
            urlString.append("auth_comp_expr=");
            urlString.append(Uri.encode(getAuthCompExpr()));
            urlString.append("&");
        }
        if (!TextUtils.isEmpty(getMobileCode())) {
            urlString.append("mobileCode=");
            urlString.append(Uri.encode(getMobileCode()));
            urlString.append("&");

        }
        if (!TextUtils.isEmpty(getTimestamp())) {
            urlString.append("timestamp=");
            urlString.append(Uri.encode(getTimestamp()));
            urlString.append("&");

        }

        // Each appended pair ends with "&", so the builder always ends with one and lastIndexOf
        // finds that trailing separator. For example, "realm=%2Fg4b&grant_type=password&" is cut
        // to "realm=%2Fg4b&grant_type=password". With every field empty this step is skipped and
        // "" is returned.
        if (urlString.length() > 0) {
            urlString.delete(urlString.lastIndexOf("&"),urlString.length());
        }
        return urlString.toString();
    }

    @Override
    public HashMap<String, String> toHeads() {
        // Returns a new empty map on every call: all of this request's data travels in the query,
        // whereas AccessTokenLoginRequestParam adds an Authorization header.
        HashMap map = new HashMap<String, String>();
        return map;
    }
}
