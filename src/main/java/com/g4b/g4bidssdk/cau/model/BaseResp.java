/*
 * Parsing contract: fromJson returns a BaseResp built from a response string, which may be a
 * different subtype.
 */
package com.g4b.g4bidssdk.cau.model;

public interface BaseResp {
    public BaseResp fromJson(String jsonStr);
}
