// Stand-in for the liveness SDK's video recorder: no camera here, so no video is recorded.
package com.megvii.livenesslib;

public class AvcEncoder {

    /**
     * 最近录制的视频文件名和路径
     */
    public static String name;
    public static String path;
}
