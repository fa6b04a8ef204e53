/*
 * Holds a user's and a child's profile, with a default for every field, so a no-argument instance
 * is valid. Because it is Serializable with no declared serialVersionUID, changing its fields can
 * make older serialized bytes fail with `InvalidClassException`.
 */
package com.garvabex.parents.base.user

import java.io.Serializable

data class UserInfoBean(
    val addWx: Int = 0,
    val age: Int = 0,
    val avatar: String = "",
    val childAvatar: String = "",
    val childBirthday: Long = 0L,
    val childGender: Int = 0,
    val childNickname: String = "",
    val childName: String = "",
    val id: Int = 0,
    val nickname: String = "",
    val phoneForLogin: String = "",
    val phoneNumber: String = "",
    val wxname: String = "",
    val payTime: Long = 0L,
    var phoneCode: String = "86",//国际区号
    val countryDomain : String = "CN", //国家域
) : Serializable {

    // 定义一个方法来复制新的属性值
    fun copy(phoneCode: String): UserInfoBean {
        // Returns a new instance in which only `phoneCode` is replaced, so `copy("44")` still
        // keeps `countryDomain` as "CN". Fields are passed by name, so any field added to the
        // class but not listed here falls back to its default.
        return UserInfoBean(
            addWx = this.addWx,
            age = this.age,
            avatar = this.avatar,
            id = this.id,
            nickname = this.nickname,
            phoneNumber = this.phoneNumber,
            phoneForLogin = this.phoneForLogin,
            payTime = this.payTime,
            wxname = this.wxname,
            childAvatar = this.childAvatar,
            childBirthday = this.childBirthday,
            childGender = this.childGender,
            childNickname = this.childNickname,
            childName = this.childName,
            phoneCode = phoneCode,
            countryDomain = this.countryDomain,
        )
    }
}
