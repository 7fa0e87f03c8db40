// Stand-in for an outside library's package authorisation check: it holds no licence and always refuses.
package com.example.sdtverify;

public class sdtVerify {

    /**
     * 检查包名是否获得授权；没有授权信息，总是返回false（拒绝）
     */
    public static boolean a(String packageName) {
        return false;
    }
}
