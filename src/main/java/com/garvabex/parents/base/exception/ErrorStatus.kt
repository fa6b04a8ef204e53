/*
 * Defines the integer codes the exception classes share: HTTP statuses, local codes that
 * ExceptionCheckUtil assigns to failures it classifies itself, and API codes such as those
 * ApiException.dealFailException matches.
 */
package com.garvabex.parents.base.exception

/**
 * 错误码
 */
object ErrorStatus  {

    //HTTP请求成功
        const val HTTP_SUCCESS: Int = 200
    //成功
    const val  SUCCESS: Int = 0
    //未知错误
    const val  UNKNOWN_ERROR: Int = 1002
    //服务器异常
    const val  SERVER_ERROR: Int = 1003
    //网络连接异常
    const val  NETWORK_ERROR: Int = 1004
    //数据解析异常
    const val  NETWORK_DATA_FORMAT_ERROR: Int = 1005
    //数据json解析错误
    const val  NETWORK_DATA_JSON_ERROR: Int = 1006

    /**
     * 9450 token过期
     * 1104 账号已经绑定过微信
        1105 此微信账号已经绑定过另一账号，请使用其它微信账号去绑定
        1106 此微信号没有注册过；
        1107 绑定微信失败，由于存在多个陪伴，你没有主账号权限；
        1108 此手机号码已注册账号；
     */
    const val  API_NET_TOKEN_INVALID: Int = 9450
    const val  API_ACCOUNT_OR_PSD_ERROR: Int = 2011 //"登录失败，账号密码错误"
    const val  API_NO_PHONE_ERROR: Int = 1016 //  1016	手机号码未验证     sucess兼容
    const val  API_ACCOUNT_BIND_ERROR: Int = 1017 //"绑定微信失败"


    /**
     * The HTTP statuses 200, 400 and 401 are the only three-digit values; the other codes are 0 or
     * four digits.
     */
    const val  API_NET_ERROR_400: Int = 400
    const val  API_VERIFY_CODE_ERROR: Int = 1015 //"验证码错误"
    const val  API_GET_PHONE_ERROR: Int = 2016 //"获取电话失败"
    const val  API_ACCOUNT_PHONE_REGISTERED: Int = 1108 //绑定时,"此手机号码已注册账号"


    /**
     * All values in this object are distinct. Keep them so, since callers branch on them with
     * when, and a repeated value would send one code down two branches.
     */
    const val  API_ACCOUNT_RE_BIND_ERROR: Int = 2017 //"此微信号没有绑定过宿州账号"
    const val  API_ACCOUNT_WX_ALREADY_BIND: Int = 1104 //"此微信号已绑定过宿州账号"
    const val  API_ACCOUNT_WX_NEED_UNBIND: Int = 1105 //"此微信号已被绑定，请使用其他微信号绑定"
    const val  API_ACCOUNT_WX_ALREADY_REGISTER: Int = 1106 //微信号没有注册
    const val  API_ACCOUNT_BIND_MAX_NUMBER: Int = 1107 //绑定微信失败，由于存在多个陪伴，你没有主账号权限
    const val  API_GET_ACCOUNT_INFO_ERROR: Int = 2005 //"获取个人信息失败"
    const val  API_NET_TOKEN_ERROR_401: Int = 401
    const val  ApiNet_VERIFY_CODE_INVALID: Int = 2006  //"验证码失效"
    const val  API_VERIFY_CODE_LIMIT: Int = 5001  //"请求超出限额"

}
