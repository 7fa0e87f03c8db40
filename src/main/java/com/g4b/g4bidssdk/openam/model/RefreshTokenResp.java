/*
 * Reuses the inherited fromJson; overriding newResp makes it return a RefreshTokenResp.
 */
package com.g4b.g4bidssdk.openam.model;

/**
 * @note 刷新access_token的响应（字段与AccessTokenResp相同）
 */
public class RefreshTokenResp extends AccessTokenResp {

    @Override
    protected AccessTokenResp newResp() {
        return new RefreshTokenResp();
    }
}
