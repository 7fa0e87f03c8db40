/*
 * Callback pair that delivers a data sign result or an error, both as plain strings.
 */
package com.g4b.g4bidssdk.handle;

public interface DataSignResultHandler {
    public void onSuccess(String resp);
    public void onError(String error);
}
