/*
 * Describes one file download and starts it. The constructor takes the URL, and the chained
 * savePath and saveName setters store where to write it. execute asks the core service for the
 * response body, runs it on the shared thread pool, delivers results on the main thread, applies
 * the error transformer and a retry step, and subscribes a DownloadSubscriber with the app
 * context, path, name and callback. The returned Disposable is the handle for cancelling.
 */
package com.garvabex.parents.net.core.request;

import com.garvabex.parents.base.AppParamsImpl;
import com.garvabex.parents.base.executor.ThreadPoolManager;
import com.garvabex.parents.net.core.HtHttp;
import com.garvabex.parents.net.core.callback.CallBack;
import com.garvabex.parents.net.core.func.RetryExceptionFunc;
import com.garvabex.parents.net.core.subscriber.DownloadSubscriber;
import com.garvabex.parents.net.core.transform.HandleErrTransformer;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import okhttp3.ResponseBody;

/**
 * Desc：文件下载请求
 */
public class FileDownloadRequest {

    /**
     * 文件下载url
     **/
    private String url;
    /**
     * 文件保存path
     **/
    private String savePath;
    /**
     * 文件保存名称
     **/
    private String saveName;

    /**
     * set 下载文件地址
     */
    public FileDownloadRequest(String url) {
        this.url = url;
    }

    /**
     * 设置文件保存目录
     */
    public FileDownloadRequest savePath(String path) {
        // Returns this so calls chain; call it before execute, since the value is read only when
        // execute subscribes.
        this.savePath = path;
        return this;
    }

    /**
     * 设置文件保存名即后缀
     */
    public FileDownloadRequest saveName(String name) {
        this.saveName = name;
        return this;
    }

    /**
     * 文件请求执行和回调接口
     */
    public <T> Disposable execute(CallBack<T> callback) {
        // Each execute call calls generateRequest again, so it builds a fresh observable from the
        // current URL.
        return generateRequest()
                .compose(new ObservableTransformer<ResponseBody, ResponseBody>() {
                    // Subscription and unsubscription run on the pool executor; only the
                    // downstream work moves to the main thread.
                    @Override
                    public ObservableSource<ResponseBody> apply(Observable<ResponseBody> upstream) {
                        return upstream
                                .subscribeOn(Schedulers.from(ThreadPoolManager.Companion.getExecutor()))
                                .unsubscribeOn(Schedulers.from(ThreadPoolManager.Companion.getExecutor()))
                                //回调在主线程
                                .observeOn(AndroidSchedulers.mainThread());
                    }
                })
                .compose(new HandleErrTransformer<>())
                //遇到异常重试3次
                .retryWhen(new RetryExceptionFunc(3, 500L, 500L))
                .subscribeWith(new DownloadSubscriber<>(AppParamsImpl.Companion.get().getP().context(), savePath, saveName, callback));
    }

    /**
     * 生成Observable<ResponseBody>
     */
    private Observable<ResponseBody> generateRequest() {
        return HtHttp.INSTANCE.getCoreService().downloadFile(url);
    }

}
