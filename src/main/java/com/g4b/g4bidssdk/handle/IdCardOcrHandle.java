/*
 * Callback pair for ID card OCR: an OcrAuthIdentityResp on success, a cau ErrorResp on failure.
 */
package com.g4b.g4bidssdk.handle;

import com.g4b.g4bidssdk.cau.model.ErrorResp;
import com.g4b.g4bidssdk.cau.model.OcrAuthIdentityResp;

public interface IdCardOcrHandle {
    public void Success(OcrAuthIdentityResp resp);
    public void Error(ErrorResp error);
}
