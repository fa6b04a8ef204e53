/*
 * Extends CallBack with two abstract hooks for download callers: the finished file path and byte
 * progress.
 */
package com.garvabex.parents.net.core.callback;

/**
 * Desc: 适用于文件下载进度回调的接口
 */
public abstract class DownloadProgressCallBack<T> extends CallBack<T> {


    /**
     * 下载成功的路径，抽象做成一个方法
     */
    public abstract void onComplete(final String path);

    /**
     * 下载的进度回调
     */
    public abstract void update(long bytesRead, long contentLength, boolean done);

    /**
     * Empty, so a subclass gets no behavior for the typed response or completion unless it
     * overrides these.
     */
    @Override
    public void onSuccess(T response) {

    }

    @Override
    public void onCompleted() {

    }
}
