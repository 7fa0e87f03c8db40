/*
 * Callback pair for RealNameVerify outcomes, where success and error both arrive as strings.
 */
package com.g4b.g4bidssdk.handle;

public interface RealNameVerifyHandle {
    public void Success(String response);
    public void Error(String error);
}
