package com.selnotor.common.account.config;

/**
 * 账户相关请求地址
 */
public class AccountHostConstant {
    /**
     * 获取凭证
     */
    public static final String CREDENTIAL = "account/credential";
    /**
     * 检测用户是否存在接口
     */
    public static final String VERIFY_U_N = "account/verifyUsername";

    /**
     * 注册接口
     */
    public static final String REGISTER = "account/register";

    /**
     * 发送短信接口
     */
    public static final String SEND_SMS = "account/smsAuthCode/send";

    /**
     * 账号登录
     */
    public static final String LOGIN = "account/login";

    /**
     * 刷新Token
     */
    public static final String REFRESH = "token/refresh";

    /**
     * 修改密码
     */
    public static final String MODIFY_PWD = "account/modifyPassword";

    /**
     * 找回密码
     */
    public static final String FIND_PWD = "account/findPassword";

    /**
     * 解绑账号
     */
    public static final String UN_BIND = "account/unbind";

    /**
     * 绑定账号
     */
    public static final String BIND_THIRD = "account/bind";

    /**
     * 检测账号绑定信息
     */
    public static final String CHECK_IS_BIND = "account/bindInfo";
}
