/*
 * Base callback whose onError receives an ErrorResp; other result handlers extend it.
 */
package com.g4b.g4bidssdk.cau.handle;

import com.g4b.g4bidssdk.cau.model.ErrorResp;

public interface BaseRespHandle {
    void onError(ErrorResp resp);

}
