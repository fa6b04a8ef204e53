/*
 * Edits the signed-in user's profile and avatar. updateInfo and getUserInfo go through apiService
 * the way the other presenters do. saveAvator first compresses an image off the main thread with
 * Luban, then uploads it through OSSClientManager and reports the outcome to the view.
 */
package com.garvabex.parents.module.mine.presenter

import android.content.Context
import android.util.Log
import com.garvabex.parents.module.oss.OSSClientManager
import com.garvabex.parents.module.mine.contract.MyChildContract
import com.garvabex.parents.module.presenter.BasePresenter
import com.garvabex.parents.rx.DataTransformUtil
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.MediaType
import okhttp3.RequestBody
import org.json.JSONObject
import top.zibin.luban.Luban
import java.io.File

class MyChildPresenter : BasePresenter<MyChildContract.View>(), MyChildContract.Presenter {

    override fun updateInfo(request: JSONObject) {
        // The JSON object is sent as a raw UTF-8 JSON request body rather than as form fields.
        var body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), request.toString())
        addDisposable(DataTransformUtil.transformData(apiService.modUseInfo(body = body)), {
            view.onUpdateInfoSuccess()
        }, { errorMsg, errorCode ->
            view.onNetError(1, errorMsg, errorCode)
        })
    }

    /**
     * Only a success handler is given; the view receives the user field of the unwrapped response.
     */
    override fun getUserInfo() {
        addDisposable(DataTransformUtil.transformData(apiService.getUserInfo()), {
            view.onGetUserInfoSuccess(it.get().user)
        })
    }

    /**
     * Compression runs on the io scheduler and keeps only the first file Luban returns. The upload
     * then starts on the main thread under the key im/images/ plus that file's name.
     */
    override fun saveAvator(context: Context, path: String) {
        Flowable.just(path)
            .map<File> {path1 -> Luban.with(context).load(path1).get()[0]}
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({file ->
                OSSClientManager.getInstance(context).beginUpload("im/images/" + file.name, file.path, "ppt-pelvibex", object : OSSClientManager.OSSUploadListener {
                    override fun onOSSUploadFail() {
                        view.onPutImageFails()
                    }

                    override fun onOSSUploadSucc(uploadOssUrl: String?) {
                        try {
                            // Only a compressed copy is removed, never the file passed in. Any
                            // exception here is ignored so the URL still reaches the view.
                            if (file.path != path) file.delete()
                        }catch (e:Exception){

                        }
                        // When the upload succeeds with a null URL, the view gets neither a
                        // success nor a failure call.
                        uploadOssUrl?.let {
                            Log.d("UploadAvatar==",it)
                            view.onPutImageSuccess(uploadOssUrl)
                        }

                    }

                })
            }, {
                // Reached when Luban compression throws, so no upload is started.
                view.onPutImageFails()
            })
    }


}
