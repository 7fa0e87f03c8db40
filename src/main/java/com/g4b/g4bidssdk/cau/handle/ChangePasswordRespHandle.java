/*
 * Callback for a password change: onSuccess takes a ChangePasswordResp, and onError is inherited.
 */
package com.g4b.g4bidssdk.cau.handle;

import com.g4b.g4bidssdk.cau.model.ChangePasswordResp;

public interface ChangePasswordRespHandle extends BaseRespHandle {
    void onSuccess(ChangePasswordResp resp);
}
