/*
 * Holds the login type, stored as null when LoginManager reports it null or empty, and a mutable
 * sessionId starting null.
 */
package com.garvabex.parents.net.bean

import android.text.TextUtils

import com.garvabex.parents.base.user.LoginManager

import java.io.Serializable

data class LoginInfo(
    val loginType: String? = if (TextUtils.isEmpty(LoginManager.getInstance().loginType)) null else LoginManager.getInstance().loginType,
    var sessionId: String? = null
) :
    Serializable
