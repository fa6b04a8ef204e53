/*
 * Declares requests to update info from a raw JSONObject, load user info and save an avatar from a
 * local path. The view has separate success (with a path) and failure callbacks for putting an
 * image.
 */
package com.garvabex.parents.module.mine.contract

import android.content.Context
import com.garvabex.parents.base.impl.IBaseView
import com.garvabex.parents.base.impl.IPresenter
import com.garvabex.parents.base.user.UserInfoBean
import org.json.JSONObject

interface MyChildContract {
    interface Presenter: IPresenter {
        fun updateInfo(request: JSONObject)
        fun getUserInfo()
        fun saveAvator(context: Context, path: String)
    }

    interface View: IBaseView {
        fun onGetUserInfoSuccess(userInfoBean: UserInfoBean)
        fun onUpdateInfoSuccess()
        fun onPutImageSuccess(path: String)
        fun onPutImageFails()
    }
}
