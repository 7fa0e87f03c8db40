// Stand-in for the liveness SDK's face distance (a type only: the stand-in never reports one).
package com.sensetime.senseid.sdk.liveness.silent.type;

public enum FaceDistance {
}
