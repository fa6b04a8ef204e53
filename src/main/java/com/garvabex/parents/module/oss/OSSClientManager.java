/*
 * Uploads a local file or an in-memory bitmap to Alibaba Cloud OSS and hands the object's public
 * URL to a listener. Each upload first requests STS credentials for the current user from the
 * app's API. It then builds a fresh OSSClient against the endpoint read at construction and starts
 * an asynchronous put. One shared instance keeps that endpoint plus the latest client and task,
 * which cancel acts on. Failure of the token request or of the put goes to the listener, and file
 * uploads also send a CLOUD_STORAGE_FAILED statistics event.
 */
package com.garvabex.parents.module.oss;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.garvabex.parents.api.ApiService;
import com.garvabex.parents.api.RetrofitManager;
import com.garvabex.parents.base.rx.Optional;
import com.garvabex.parents.base.rx.RxTransform;
import com.garvabex.parents.base.user.UserManager;
import com.garvabex.parents.net.EventParamEnum;
import com.garvabex.parents.net.bean.response.AliYun;
import com.garvabex.parents.net.bean.response.OSSConfig;
import com.garvabex.parents.rx.DataTransformUtil;
import com.garvabex.parents.statistic.StatisticsUtil;

import io.reactivex.functions.Consumer;

import java.io.ByteArrayOutputStream;
import com.garvabex.parents.base.constant.Constants;

import java.io.File;

import org.json.JSONObject;

public class OSSClientManager {
    /**
     * volatile so the double-checked lock in getInstance publishes a fully built instance to other
     * threads.
     */
    private static volatile OSSClientManager mInstance;
    /**
     * The context given to the first getInstance call; contexts passed to later calls are ignored.
     */
    private Context context;
    private OSSClient mOssClient;
    private OSSAsyncTask mOSSAsyncTask;
    /**
     * Endpoint fixed at construction; when it is empty, uploads use the built-in Beijing endpoint
     * instead.
     */
    private String cdnUrl;

    public static OSSClientManager getInstance(Context context){
        if(mInstance==null){
            synchronized(OSSClientManager.class){
                if(mInstance==null){
                    mInstance = new OSSClientManager(context);
                }
            }
        }
        return mInstance;
    }

    private OSSClientManager(Context context){
        this.context = context;
        // Read from private shared preferences once, so a later change to the stored value is not
        // seen by this instance.
        cdnUrl = context.getSharedPreferences("pelvibex_project_file", Context.MODE_PRIVATE).getString("init_info_key", "");
        // A local host setting (debug) serves the object store too.
        if (Constants.ConfigConstant.getLOCAL_HOST() != null) cdnUrl = Constants.ConfigConstant.getLOCAL_HOST();

    }

    /**
     * Uploads the file at filePath under the key fileName in bucketName. Credentials are fetched
     * on every call, so each upload builds its own client, and the result arrives on the listener
     * rather than as a return value.
     */
    public void beginUpload(final String fileName, final String filePath, final String bucketName, final OSSUploadListener oSSUploadListener){
        // Built before the token request so the callbacks can start the put as soon as credentials
        // arrive.
        final PutObjectRequest put = new PutObjectRequest(bucketName, fileName, filePath);

        ApiService configService = RetrofitManager.INSTANCE.getService();

        // Asks the API for STS credentials for the current user id; the first consumer handles a
        // reply, the second any error in the request or transform.
        DataTransformUtil.INSTANCE.transformData(configService.getOssToken(UserManager.Companion.getInstance().getUserId())).compose(RxTransform.INSTANCE.executor2main()).subscribe(new Consumer<Optional<OSSConfig>>() {
            @Override
            public void accept(Optional<OSSConfig> ossConfigOptional) throws Exception{
                AliYun aliyun = ossConfigOptional.get().getAliyun();
                // All three STS parts must be non-empty; otherwise the reply is dropped and no
                // client or task is created.
                if (!TextUtils.isEmpty(aliyun.getAccessKeyId()) && !TextUtils.isEmpty(aliyun.getAccessKeySecret()) && !TextUtils.isEmpty(aliyun.getSecurityToken())){
                    //构造鉴权对象
                    OSSStsTokenCredentialProvider credentialProvider =
                            new OSSStsTokenCredentialProvider(
                                    aliyun.getAccessKeyId(),
                                    aliyun.getAccessKeySecret(),
                                    aliyun.getSecurityToken());
                    //该类专门做配置（超时、套接字等）
                    ClientConfiguration configuration = new ClientConfiguration();
                    //超时时间设置
                    configuration.setConnectionTimeout(15 * 1000);
                    // Both timeouts are 15 * 1000 = 15000 ms, that is 15 seconds.
                    configuration.setSocketTimeout(15 * 1000);

                    // An address endpoint (the local host setting) takes its Host header from here.
                    configuration.setIpWithHeader(Uri.parse(cdnUrl).getHost());
                    // A new client per upload replaces the field, so mOssClient and mOSSAsyncTask
                    // always refer to the most recently started upload.
                    mOssClient = new OSSClient(context.getApplicationContext(),
                            TextUtils.isEmpty(cdnUrl) ?"oss-cn-beijing.aliyuncs.com" : cdnUrl, credentialProvider, configuration);
                    //使用OssClient将对象上传到OSS
                    mOSSAsyncTask = mOssClient.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                        @Override
                        public void onSuccess(PutObjectRequest putObjectRequest, PutObjectResult putObjectResult) {
                            dismissProgressDialog();
                            //获取文件访问地址
                            String url = mOssClient.presignPublicObjectURL(bucketName, fileName);
                            // The SDK drops an address endpoint's port: a local host setting gives it back.
                            if (Constants.ConfigConstant.getLOCAL_HOST() != null) url = Uri.parse(url).buildUpon().encodedAuthority(Uri.parse(cdnUrl).getEncodedAuthority()).build().toString();

                            // The URL handed over is the public object address, with the local
                            // host's authority when that setting is on; a local host with port
                            // 9000, for example, yields a URL whose authority ends in :9000.
                            if(oSSUploadListener!=null){
                                oSSUploadListener.onOSSUploadSucc(url);
                            }
                        }

                        @Override
                        public void onFailure(PutObjectRequest putObjectRequest, ClientException e, ServiceException e1) {
                            // The listener hears about the failure before the statistics event
                            // below is built, so an error there cannot suppress the callback.
                            dismissProgressDialog();

                            if(oSSUploadListener!=null){
                                oSSUploadListener.onOSSUploadFail();
                            }

                            try {
                                // The fileName field joins the local source path and the object
                                // key with the platform separator; dir and a.png, for example,
                                // give dir/a.png on Android.
                                JSONObject customJson = new JSONObject();
                                customJson.put("url", String.valueOf(putObjectRequest.getUploadUri()));// 上传链接
                                customJson.put("bucket", bucketName);// oss的bucket
                                customJson.put("fileName", filePath
                                        + File.separator + fileName);// 路径+文件名
                                // Prefers the service error's raw message, then the client
                                // exception's message, and stores null when neither exception is
                                // present.
                                customJson.put("message", e1 != null ? e1.getRawMessage() : (e != null ? e.getMessage() : null));// 错误信息
                                // Sent with an empty event object and these fields as the second
                                // argument; any exception while building or sending it is
                                // swallowed.
                                StatisticsUtil.Companion.track(EventParamEnum.CLOUD_STORAGE_FAILED.getEventName(), new JSONObject(), customJson);
                            } catch (Exception ex){

                            }
                        }
                    });
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // Reached when the token request or its transform fails, and also when the success
                // consumer throws, since RxJava routes that to the error consumer; no put is
                // attempted.
                dismissProgressDialog();
                if(oSSUploadListener!=null){
                    oSSUploadListener.onOSSUploadFail();
                }
            }
        });

        // Called right after subscribing, not when the token returns; the matching dismiss call
        // sits in each success and failure callback.
        showProgressDialog();
    }

    /**
     * Same flow as the file overload, but uploads the bitmap as bytes; a failed put reports only
     * to the listener, with no statistics event.
     */
    public void beginUpload(final String fileName, Bitmap bitmap, final String bucketName, final OSSUploadListener oSSUploadListener){
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // JPEG at quality 100 into an in-memory buffer, so the whole encoded image is held in
        // memory before the put.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        // The byte-array request uploads the encoded JPEG directly, so no temporary file is
        // written.
        final PutObjectRequest put = new PutObjectRequest(bucketName, fileName, baos.toByteArray());
        ApiService configService = RetrofitManager.INSTANCE.getService();

        DataTransformUtil.INSTANCE.transformData(configService.getOssToken(UserManager.Companion.getInstance().getUserId())).compose(RxTransform.INSTANCE.executor2main()).subscribe(new Consumer<Optional<OSSConfig>>() {
            @Override
            public void accept(Optional<OSSConfig> ossConfigOptional) throws Exception{
                AliYun aliyun = ossConfigOptional.get().getAliyun();
                if (!TextUtils.isEmpty(aliyun.getAccessKeyId()) && !TextUtils.isEmpty(aliyun.getAccessKeySecret()) && !TextUtils.isEmpty(aliyun.getSecurityToken())){
                    //构造鉴权对象
                    OSSStsTokenCredentialProvider credentialProvider =
                            new OSSStsTokenCredentialProvider(
                                    aliyun.getAccessKeyId(),
                                    aliyun.getAccessKeySecret(),
                                    aliyun.getSecurityToken());
                    //该类专门做配置（超时、套接字等）
                    ClientConfiguration configuration = new ClientConfiguration();
                    //超时时间设置
                    configuration.setConnectionTimeout(15 * 1000);
                    configuration.setSocketTimeout(15 * 1000);

                    // An address endpoint (the local host setting) takes its Host header from here.
                    configuration.setIpWithHeader(Uri.parse(cdnUrl).getHost());
                    mOssClient = new OSSClient(context.getApplicationContext(),
                            TextUtils.isEmpty(cdnUrl) ?"oss-cn-beijing.aliyuncs.com" : cdnUrl, credentialProvider, configuration);
                    //使用OssClient将对象上传到OSS
                    mOSSAsyncTask = mOssClient.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                        @Override
                        public void onSuccess(PutObjectRequest putObjectRequest, PutObjectResult putObjectResult) {
                            dismissProgressDialog();
                            //获取文件访问地址
                            String url = mOssClient.presignPublicObjectURL(bucketName, fileName);
                            // The SDK drops an address endpoint's port: a local host setting gives it back.
                            if (Constants.ConfigConstant.getLOCAL_HOST() != null) url = Uri.parse(url).buildUpon().encodedAuthority(Uri.parse(cdnUrl).getEncodedAuthority()).build().toString();

                            if(oSSUploadListener!=null){
                                oSSUploadListener.onOSSUploadSucc(url);
                            }
                        }

                        @Override
                        public void onFailure(PutObjectRequest putObjectRequest, ClientException e, ServiceException e1) {
                            dismissProgressDialog();
                            if(oSSUploadListener!=null){
                                oSSUploadListener.onOSSUploadFail();
                            }
                        }
                    });
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                dismissProgressDialog();
                if(oSSUploadListener!=null){
                    oSSUploadListener.onOSSUploadFail();
                }
            }
        });

        showProgressDialog();
    }

    /**
     * Cancels only the latest put task, and only if it is not already cancelled; a token request
     * still in flight is not stopped, so an upload whose credentials arrive after cancel still
     * starts.
     */
    public void cancel(){
        if (mOSSAsyncTask != null && !mOSSAsyncTask.isCanceled()) {
            mOSSAsyncTask.cancel();
        }
    }

    private void showProgressDialog(){
    }

    private void dismissProgressDialog(){
    }

    /**
     * Not called for uploads whose credentials come back empty.
     */
    public interface OSSUploadListener{
        /**
         * Receives the public URL, with the local host authority when that setting is on.
         */
        void onOSSUploadSucc(String url);
        /**
         * Called for a failed token request and for a failed put alike, without any error details.
         */
        void onOSSUploadFail();
    }
}
