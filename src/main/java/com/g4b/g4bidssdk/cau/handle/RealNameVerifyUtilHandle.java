/*
 * Standalone callback that does not extend BaseRespHandle: Success takes a cert string, and Error
 * takes an error string.
 */
package com.g4b.g4bidssdk.cau.handle;

public interface RealNameVerifyUtilHandle {
    void Success(String cert);

    void Error(String error);
}
