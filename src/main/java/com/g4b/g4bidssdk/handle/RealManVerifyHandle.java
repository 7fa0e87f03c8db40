/*
 * Callback pair for RealManVerify outcomes, where success and error both arrive as strings.
 */
package com.g4b.g4bidssdk.handle;

public interface RealManVerifyHandle {
    public void Success(String response);
    public void Error(String error);
}
