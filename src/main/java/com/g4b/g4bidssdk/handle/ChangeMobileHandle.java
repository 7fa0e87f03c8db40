/*
 * Callback pair that reports a mobile change result as text or as an Error.
 */
package com.g4b.g4bidssdk.handle;

public interface ChangeMobileHandle {
    public void Success(String resp);
    public void Error(com.g4b.g4bidssdk.model.Error error);
}
