/*
 * Callback pair that delivers a data signing result or an error message, both as strings.
 */
package com.g4b.g4bidssdk.handle;

public interface DataSignHandler {
    public void onSuccess(String resp);
    public void onError(String error);
}
