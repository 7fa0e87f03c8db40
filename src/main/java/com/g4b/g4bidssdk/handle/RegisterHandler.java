/*
 * Callback pair for registration: a RegsterResp on success, a cau ErrorResp on failure.
 */
package com.g4b.g4bidssdk.handle;

import com.g4b.g4bidssdk.cau.model.ErrorResp;
import com.g4b.g4bidssdk.cau.model.RegsterResp;

public interface RegisterHandler {
    public void Success(RegsterResp response);
    public void Error(ErrorResp error);
}
