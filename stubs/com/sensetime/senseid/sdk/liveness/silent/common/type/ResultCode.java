// Stand-in for the liveness SDK's result codes (those the stand-in gives).
package com.sensetime.senseid.sdk.liveness.silent.common.type;

public enum ResultCode {
    OK,
    ERROR_LICENSE_FILE_NOT_FOUND,
    ERROR_LICENSE_INVALID
}
