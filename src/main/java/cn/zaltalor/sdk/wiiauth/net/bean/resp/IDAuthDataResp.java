/*
 * Adds resStr to the inherited retCode, and toString prints both on one line for logging.
 */
package cn.zaltalor.sdk.wiiauth.net.bean.resp;

/**
 * 描述：身份认证数据提交的响应，resStr 的各位为各项校验结果
 */
public class IDAuthDataResp extends BaseResp {

    private String resStr;

    public String getResStr() {
        return resStr;
    }

    public void setResStr(String resStr) {
        this.resStr = resStr;
    }

    @Override
    public String toString() {
        return "IDAuthDataResp{retCode:" + getRetCode() + ", resStr:" + resStr + "}";
    }
}
