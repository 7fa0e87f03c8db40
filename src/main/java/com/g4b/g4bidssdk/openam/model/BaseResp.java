/*
 * Contract for responses: fromJson turns JSON text into a response, and the implementations shown
 * may return an ErrorResp instead.
 */
package com.g4b.g4bidssdk.openam.model;

/**
 * @note 每一个返回的Model类的基类
 */
public interface BaseResp {

    BaseResp fromJson(String json);
}
