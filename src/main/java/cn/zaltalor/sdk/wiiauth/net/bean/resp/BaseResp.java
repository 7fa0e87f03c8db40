/*
 * Shared response part holding the return code, which subclasses such as IDAuthDataResp inherit.
 */
package cn.zaltalor.sdk.wiiauth.net.bean.resp;

/**
 * 响应的公共部分
 */
public class BaseResp {

    private int retCode;

    public int getRetCode() {
        return retCode;
    }

    public void setRetCode(int retCode) {
        this.retCode = retCode;
    }
}
