/*
 * Callback pair for token refresh: text on success, an openam ErrorResp on failure.
 */
package com.g4b.g4bidssdk.handle;

import com.g4b.g4bidssdk.openam.model.ErrorResp;

public interface RefreshToken {
    public void Success(String resp);
    public void Error(ErrorResp error);
}
