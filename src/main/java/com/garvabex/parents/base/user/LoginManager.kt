/*
 * Keeps the login session in persisted values through PreferenceHelper delegates, exposed by one
 * lazily created shared instance. saveLoginInfo writes the token and type here and passes the user
 * bean to UserManager. isLogin then combines the stored token with UserManager's user id to decide
 * the login state.
 */
package com.garvabex.parents.base.user

import android.text.TextUtils
import com.garvabex.parents.base.AppParamsImpl
import com.garvabex.parents.base.LogUtils

class LoginManager {
    private var token by PreferenceHelper("user_login_token", "")
    private var type by PreferenceHelper("user_login_type", "") //登录方式
    private var accountPhone by PreferenceHelper("user_account_phone_key", "")
    var isSetPassword by PreferenceHelper("user_set_password", false) //是否设置密码
    var isChangeEnvironment by PreferenceHelper("change_environment", false) //是否切换环境
    companion object {
        private var loginManager:LoginManager?=null
        fun getInstance():LoginManager{
            if(loginManager==null){
                // The second null check inside the lock stops two threads that both saw null from
                // each creating an instance.
                synchronized(LoginManager::class.java){
                    if(loginManager==null){
                        loginManager= LoginManager()
                    }
                }
            }
            return loginManager!!
        }

        // Property forms of getInstance() and the getters below, as most callers read them.
        val instance: LoginManager @JvmName("instanceValue") get() = getInstance()
    }

    /**
     * Each property calls the matching function, so no value is cached here and every read goes
     * through the delegate.
     */
    val isLogin: Boolean @JvmName("isLoginValue") get() = isLogin()
    val loginToken: String @JvmName("loginTokenValue") get() = getLoginToken()
    val loginType: String @JvmName("loginTypeValue") get() = getLoginType()
    val setPasswordState: Boolean @JvmName("setPasswordStateValue") get() = getSetPasswordState()
    val accountPhoneNum: String @JvmName("accountPhoneNumValue") get() = getAccountPhoneNum()
    //判断是否登录，调试环境下切换环境后只需用户ID有效
    fun isLogin():Boolean{
        LogUtils.e("login-- $isChangeEnvironment")
        // Debug-only shortcut: after an environment switch, a positive user id alone counts as
        // logged in, even with an empty token; for example, debug build, flag true, id 5 gives
        // true.
        if(AppParamsImpl.get().p.isDebug() &&isChangeEnvironment && UserManager.getInstance().getUserId()>0){
            return true
        }else if(TextUtils.isEmpty(token) or (UserManager.getInstance().getUserId()<=0)){
            return false
        }else{
            return true
        }
    }

    fun getSetPasswordState():Boolean{
        return isSetPassword
    }

    fun saveSetPasswordState(isSetPassword: Boolean){
        this.isSetPassword = isSetPassword
    }

    fun getLoginToken():String{
        return token
    }

    fun saveLoginToken(token:String){
        this.token = token
    }

    fun saveAccountPhone(accountPhone:String){
        this.accountPhone = accountPhone
    }

    fun getAccountPhoneNum():String{
        return accountPhone
    }

    fun clearAccountPhoneNum(){
        // Clears by storing an empty string, matching the non-null default used by the delegate.
        accountPhone = ""
    }

    fun getLoginType():String{
        return type
    }

    fun saveLoginType(type:String){
        this.type = type
    }

    /**
     * Writes the token and type before the user info; isLogin needs both a non-empty token and a
     * positive UserManager user id.
     */
    fun saveLoginInfo(token:String,type:String,user: UserInfoBean){
        saveLoginToken(token)
        saveLoginType(type)
        UserManager.getInstance().saveUserInfo(user)
    }

}
