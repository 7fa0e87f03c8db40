package cn.zaltalor.sdk.wiiauth.net.bean.resquest;

/**
 * 请求实体的基类，由 Gson 按字段名序列化
 */
public class BaseBean {
}
