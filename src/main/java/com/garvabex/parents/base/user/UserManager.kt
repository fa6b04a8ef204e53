/*
 * Holds the signed-in user's profile and token as PreferenceHelper-delegated properties, plus
 * in-memory purchase flags, behind one lazily created shared instance. Readers such as userId and
 * phoneCode go through the user property. setPhoneCode writes back a copy of the current bean with
 * only phoneCode changed.
 */
package com.garvabex.parents.base.user

class UserManager {
    //用户信息
    private var user: UserInfoBean by PreferenceHelper("user_info_content", UserInfoBean())

    //保存token
    private var token: String by PreferenceHelper("user_login_token", "")

    //买课状态
    var buyStatus = 0

    //是否买课
    var buyType = false


    /**
     * 保存用户信息
     *
     * @param userInfo user info bean
     */
    fun saveUserInfo(userInfo: UserInfoBean) {
        user = userInfo
    }


    val userInfo: UserInfoBean
        get() {
            if (user == null) {
                user = UserInfoBean()
            }

            return user
        }

    val userId: Int
        get() = user.id

    // Function forms of the properties, as many callers call them.
    @JvmName("userIdValue") fun getUserId(): Int = userId
    @JvmName("userInfoValue") fun getUserInfo(): UserInfoBean = userInfo
    @JvmName("buyStatusValue") fun getBuyStatus(): Int = buyStatus

    val phoneCode: String?
        get() = user.phoneCode

    fun setPhoneCode(phoneCode: String) {
        // Saves a modified copy instead of mutating the bean, so the change goes through the user
        // property's setter.
        saveUserInfo(user.copy(phoneCode = phoneCode))
    }



    companion object {
        //单例模式
        private var userManager: UserManager? = null

        /**
         * Created on first access; the second null check inside the lock stops two threads that
         * both passed the outer check from each creating an instance.
         */
        val instance: UserManager
            get() {
                if (userManager == null) {
                    synchronized(UserManager::class.java) {
                        if (userManager == null) {
                            userManager = UserManager()
                        }
                    }
                }
                return userManager!!
            }

        @JvmName("instanceValue") fun getInstance(): UserManager = instance
    }
}
