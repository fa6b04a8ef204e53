/*
 * Runs a NanoHTTPD server that takes a posted file plus a courseInfo JSON string and copies the
 * file into the app's preload folder. It uploads the copy to OSS and, if that fails, to Qiniu
 * using a token fetched from the API, then reports the resulting URL as a homework record. serve
 * starts this chain and returns at once, and the upload callbacks lead into qiniuUpload and
 * saveFileToServer. The companion holds the single server instance, its port, and sb3Map, which
 * both homework saves and tryPreloadNextChapterSb3 fill. startServer must run before requests can
 * arrive, and stopServer empties the map.
 */
package com.garvabex.parents.httpserver

import android.os.Environment
import android.util.Log
import com.google.gson.Gson
import com.garvabex.parents.CustomApplication
import com.garvabex.parents.api.RetrofitManager
import com.garvabex.parents.base.extention.checkScheme
import com.garvabex.parents.base.service.FilePreLoadHelper
import com.garvabex.parents.base.user.UserManager
import com.garvabex.parents.module.oss.OSSClientManager
import com.garvabex.parents.net.EventParamEnum
import com.garvabex.parents.net.bean.request.HomeworksRequest
import com.garvabex.parents.net.bean.response.ChapterInfo
import com.garvabex.parents.rx.DataTransformUtil
import com.garvabex.parents.statistic.StatisticsUtil
import com.garvabex.parents.utils.FileUtil
import com.garvabex.parents.base.rx.RxTransform
import com.qiniu.android.common.FixedZone
import com.qiniu.android.storage.Configuration
import com.qiniu.android.storage.UploadManager
import com.qiniu.android.storage.UploadOptions
import fi.iki.elonen.NanoHTTPD
import java.io.File
import org.json.JSONObject

class HttpServer private constructor(port: Int) : NanoHTTPD("127.0.0.1", port) {

    override fun serve(session: IHTTPSession?): Response {
        Log.d(TAG, "接受到连接")
        val params = HashMap<String, String>()
        // parseBody writes each uploaded part to a temporary file and puts its path in params
        // under the part's field name; plain form fields land in parms, where courseInfo is read.
        session?.parseBody(params)
        val jsonStr = session?.parms?.get("courseInfo")
        // Throws if the request carried no part named file, because the lookup is force-unwrapped.
        val filePath = params["file"]!!
        val originFile = File(filePath)
        val saveFolder = File(CustomApplication.context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "preload")
        // The copy's prefix is the last three digits of the clock: a time ending in 457 with
        // original name a.sb2 gives tmp_457_a.sb2, so repeated uploads of one name rarely collide.
        val file = File(saveFolder, "tmp_${System.currentTimeMillis() % 1000}_${originFile.name}")
        val copy = FileUtil.copyFile(originFile, file)
        // If the copy fails nothing is uploaded, but the client still gets ok.
        if (copy) {
            OSSClientManager.getInstance(CustomApplication.context)
                    .beginUpload("sb2/" + file.name, file.path, "sb2-pelvibex",
                            object : OSSClientManager.OSSUploadListener {
                                // The OSS failure falls back to Qiniu only when course info is
                                // present; without it there is nothing to record, so the copy is
                                // deleted.
                                override fun onOSSUploadFail() {
                                    Log.d(TAG, "onOSSUploadFail")
                                    if (jsonStr != null) {
                                        qiniuUpload(file, jsonStr)
                                    } else {
                                        file.delete()
                                    }
                                }

                                override fun onOSSUploadSucc(uploadOssUrl: String?) {
                                    Log.d(TAG, "onOSSUploadSucc$uploadOssUrl")
                                    // Both the URL and the course info are needed to build the
                                    // homework request.
                                    if (uploadOssUrl != null && jsonStr != null) {
                                        saveFileToServer(file, uploadOssUrl, jsonStr)
                                    }
                                }

                            })
        }
        // Replies before any upload finishes, so the HTTP client never learns the upload outcome.
        return newFixedLengthResponse("ok")
    }

    fun qiniuUpload(file: File, jsonStr: String) {
        val apiService by lazy { RetrofitManager.service }
        DataTransformUtil.transformData(apiService.uptoken())
                .compose(RxTransform.executor2main())
                .subscribe({
                    Log.d(TAG, "uptoken success")
                    // The response is cast to a string map, and the token is read under the
                    // uptoken key.
                    val qiniuToken = (it.get() as Map<String, String>)["uptoken"]
                    //begin qiniu
                    val cfg = Configuration.Builder()
                            .connectTimeout(90)
                            .useHttps(true)
                            .responseTimeout(90)
                            .zone(FixedZone.zone0)
                            .build()
                    val uploadManager = UploadManager(cfg)
                    // The object key reuses the OSS naming, sb2/ plus the temp file name, so a
                    // file gets the same key whichever service stores it.
                    uploadManager.put(file, "sb2/" + file.name, qiniuToken, { key, info, response ->
                        Log.i(TAG, "Upload Success key $key")
                        Log.i(TAG, "Upload Success info $info")
                        Log.i(TAG, "Upload Success response  $response")
                        if (info != null) {
                            if (info.isOK()) {
                                Log.i("qiniu", "Upload Success $key")
                                if (key != null) {
                                    // The public URL is built from the returned key rather than
                                    // taken from the response body.
                                    saveFileToServer(file, "https://sb2.upload.example/$key", jsonStr)
                                }
                            } else {
                                Log.i("qiniu", "Upload Fail")
                                //如果失败，这里可以把info信息上报自己的服务器，便于后面分析上传错误原因
                                try {
                                    // On failure, the host, port, zone, key, token and error are
                                    // sent as a cloud-storage-failed statistics event; any
                                    // exception while building it is swallowed.
                                    val params = JSONObject()
                                    params.put("url", info.host + ":" + info.port)
                                    params.put("bucket", cfg.zone)
                                    params.put("fileName", "sb2/" + file.name)
                                    params.put("access_info", "qiniuToken : $qiniuToken")
                                    params.put("message", info.error)
                                    StatisticsUtil.track(EventParamEnum.CLOUD_STORAGE_FAILED.eventName, JSONObject(), params)
                                }catch (e:Exception){

                                }
                            }
                        }
                    }, UploadOptions(null, null, false, null, null))
                }, {
                    Log.d(TAG, "uptoken failed:${it.localizedMessage}")
                    // Without a token no upload can happen, so the local copy is removed.
                    file.delete()
                })
    }

    fun saveFileToServer(file: File, url: String, jsonStr: String) {
            // courseInfo must hold chapterInfo plus integer courseId, unitId, classId,
            // unitSequence, courseLevel and subjectId, and string courseName and unitName; getInt
            // and getString throw when one is missing.
            var jsonBean = JSONObject(jsonStr)
            val chapterInfo = JSONObject(jsonBean.getJSONObject("chapterInfo").toString())
            // chapterInfo is parsed with Gson so that its itemId and nested info fields fill the
            // project fields of the request.
            val chapterInfoBean = Gson().fromJson(chapterInfo.toString(), ChapterInfo::class.java)
            val request = if (chapterInfoBean == null) null else
                HomeworksRequest(userId = UserManager.getInstance().userId,
                        url = url,
                        courseId = jsonBean.getInt("courseId"),
                        unitId = jsonBean.getInt("unitId"),
                        projectId = chapterInfoBean.itemId,
                        keyboardType = chapterInfoBean.info.keyboardType,
                        classId = jsonBean.getInt("classId"),
                        type = chapterInfoBean.info.type,
                        unitSequence = jsonBean.getInt("unitSequence"),
                        courseLevel = jsonBean.getInt("courseLevel"),
                        courseName = jsonBean.getString("courseName"),
                        unitName = jsonBean.getString("unitName"),
                        projectName = chapterInfoBean.info.name,
                        language = chapterInfoBean.info.language,
                        subjectId = jsonBean.getInt("subjectId"),
                        projectVideoRecord = chapterInfoBean.info.videoRecord)
            if (request != null) {
                val apiService by lazy { RetrofitManager.service }
                DataTransformUtil.transformData(apiService.homeworks(request))
                        .compose(RxTransform.executor2main())
                        .subscribe({
                            Log.d(TAG, "homeworks success:" + it.get())
                            // Once the server accepts the record, the project id points at the
                            // local copy, replacing any remote URL a preload put there.
                            sb3Map[request.projectId] = file.path
                        }, {
                            Log.d(TAG, "homeworks failed:" + it.localizedMessage)
                        })
            }
    }

    /**
     * Works on the companion instance, not on the receiver. If start throws, the port is raised
     * and a fresh server is tried recursively, so a busy 9132 leads to 9133; attempts stop once
     * the port reaches 65535.
     */
    fun startServer() {
        if (!instance.isAlive && DEFAULT_PORT < 65535) {
            try {
                instance.start()
                Log.d(TAG, "服务开启")
            } catch (e: Exception) {
                // port unavailable: retry on the next one
                ++DEFAULT_PORT
                Log.d(TAG, "服务开启失败 : $DEFAULT_PORT")
                instance = HttpServer(DEFAULT_PORT)
                startServer()
            }
        }
    }

    fun isStarted() = instance.isAlive

    fun stopServer() {
        if (instance.isAlive) {
            Log.d(TAG, "服务关闭")
            instance.stop()

        }
        // The map is emptied even when the server was not running.
        sb3Map.clear()
    }

    companion object {
        var TAG = "preloadTAG"

        /**
         * startServer raises this after a failed bind, so it holds the port of the last server
         * tried.
         */
        var DEFAULT_PORT = 9132
        var instance = HttpServer(DEFAULT_PORT)
        var saveFolder = File(CustomApplication.context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "preload")
        /**
         * Keyed by project id. A value is a remote URL while a download may still be pending, or a
         * local file path once a copy exists.
         */
        var sb3Map = HashMap<Int,String>()

        /**
         * Fetches the last committed homework for the project and preloads it, or preloads the
         * default file when there is none; both success branches leave an entry for projectId in
         * sb3Map.
         */
        fun tryPreloadNextChapterSb3(subjectId: Int, type: Int, unitId: Int, projectId: Int, defaultUrl: String) {
            Log.d("preloadTAG", "tryPreloadNextChapterSb3 defaultUrl : $defaultUrl")
            // Errors from this request are ignored, leaving sb3Map unchanged for the project.
            RetrofitManager.service.lastCommitHomework(subjectId = subjectId, type = type, unitId = unitId, projectId = projectId)
                    .compose(RxTransform.executor2main())
                    .subscribe({ response ->
                        if (!response.data?.url.isNullOrEmpty()) {
                            val url = response.data?.url?.let { checkScheme(it) }
                            val saveFileName = url?.substring(url.lastIndexOf("/") + 1)
                            val destinationFile = File(saveFolder, saveFileName)
                            // A missing local file starts a download and records the URL in the
                            // meantime; an existing file is used directly.
                            if (!destinationFile.exists()) {
                                sb3Map[projectId] = url!!
                                Log.d("preloadTAG", "preload lastCommit url $url")
                                val preLoadService = ArrayList<String>()
                                preLoadService.add(url)
                                FilePreLoadHelper.getInstance(CustomApplication.context).download(preLoadService)
                            } else {
                                sb3Map[projectId] = destinationFile.path
                                Log.d("preloadTAG", "local sb3 exist ${destinationFile.path}")
                            }
                        } else {
                            /**
                             * 如果没有之前的提交记录，尝试预加载初始 sb3
                             */
                            sb3Map[projectId] = checkScheme(defaultUrl)
                            // defaultUrl goes through checkScheme both for the map entry and for
                            // the download, so both use the same string.
                            val preLoadService = ArrayList<String>()
                            preLoadService.add(checkScheme(defaultUrl))
                            FilePreLoadHelper.getInstance(CustomApplication.context).download(preLoadService)
                            Log.d("preloadTAG", "use default url")
                        }
                    }, {

                    }, {

                    })
        }
    }
}
