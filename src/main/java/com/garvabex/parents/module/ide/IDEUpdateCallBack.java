/*
 * Update listener for IDE package updates. Each override calls super first to keep the base
 * UpdateCallBack behaviour, then adds analytics through BuryingPointManager. Every event is tagged
 * with the installed IDE version, read from UpdateManager when the event fires. Download failure
 * codes map to numeric result codes, and the fail popup sends an extra event for code 1006. When
 * the IDE update is cancelled or released, it chains into a dynamic resource update through
 * IDEUpdateHelper, using the stored context and lifecycle owner and the helper's shared callback.
 */
package com.garvabex.parents.module.ide;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.garvabex.android.ideupdate.UpdateCallBack;
import com.garvabex.android.ideupdate.UpdateManager;
import com.garvabex.videoplayer.util.BuryingPointManager;

public class IDEUpdateCallBack extends UpdateCallBack {

    /**
     * Held for the version lookups and the chained dynamic update, for as long as this callback
     * lives.
     */
    Context context;
    LifecycleOwner lifecycleOwner;


    public IDEUpdateCallBack(Context  context, LifecycleOwner lifecycleOwner) {
        this.context = context;
        this.lifecycleOwner = lifecycleOwner;
    }

    @Override
    public void onJumpt() {
        super.onJumpt();
        BuryingPointManager.ideUpdateJUMP(UpdateManager.getInstance().getIdeVersion(context));
    }

    @Override
    public void onPausePop(int type, String msg) {
        super.onPausePop(type, msg);
    }

    @Override
    public void onPauseCancel(int type, String msg) {
        super.onPauseCancel(type, msg);
    }

    @Override
    public void onPausePositive(int type, String msg) {
        super.onPausePositive(type, msg);
    }

    @Override
    public void onFailPop(int type, String msg) {
        super.onFailPop(type, msg);
        BuryingPointManager.ideUpdateFailPopup(UpdateManager.getInstance().getIdeVersion(context));
    }

    @Override
    public void onFailCancel(int type, String msg) {
        super.onFailCancel(type, msg);
        BuryingPointManager.ideUpdateFailPopupCancel(UpdateManager.getInstance().getIdeVersion(context));

    }

    @Override
    public void onFailPositive(int type, String msg) {
        super.onFailPositive(type, msg);
        // Code 1006 logs an extra acknowledge event before the retry event that every positive
        // click logs.
        if (type == 1006){
            BuryingPointManager.ideUpdateSdcardLowKnow(UpdateManager.getInstance().getIdeVersion(context));

        }
        BuryingPointManager.ideUpdateFailPopupTry(UpdateManager.getInstance().getIdeVersion(context));

    }

    @Override
    public void onStart() {
        super.onStart();
        BuryingPointManager.ideUpdate(1,UpdateManager.getInstance().getIdeVersion(context));
    }

    @Override
    public void onPaused(int type, String content) {

        super.onPaused(type, content);

    }



    @Override
    public void onWaited() {
        super.onWaited();
    }

    @Override
    public void onDownloading(int progress, int speed) {
        super.onDownloading(progress, speed);
    }

    @Override
    public void onDownloadSuccess() {
        super.onDownloadSuccess();
    }

    @Override
    public void onDownloadFailed(int type, String content) {
        super.onDownloadFailed(type, content);
        // Maps failure codes to result codes: 1001 and 1009 give 5; 1002, 1004, 1005 and 1008 give
        // 6; unlisted codes give 2.
        switch (type){
            case 1001 : // 等待超时
                BuryingPointManager.ideUpdateSucc(5,UpdateManager.getInstance().getIdeVersion(context));
                break;
            case 1002 : // 初始化错误
            case 1005 :  // 下载失败
                BuryingPointManager.ideUpdateSucc(6,UpdateManager.getInstance().getIdeVersion(context));

                break;
            case 1004 : // 暂停超时
            case 1008 : // 下载取消
                BuryingPointManager.ideUpdateSucc(6,UpdateManager.getInstance().getIdeVersion(context));
                break;
            case 1006 :  // sdcard空间不足
                // There is no break here, so 1006 falls through: it logs the sdcard event and then
                // fail reason 1, like 1007.
                BuryingPointManager.ideUpdateSdcardLow(UpdateManager.getInstance().getIdeVersion(context));
            case 1007 :    // 硬盘空间不足
                BuryingPointManager.ideUpdateFailReason(UpdateManager.getInstance().getIdeVersion(context),1);
                break;
            case 1009 :
                BuryingPointManager.ideUpdateSucc(5,UpdateManager.getInstance().getIdeVersion(context));
                break;
            default:
                BuryingPointManager.ideUpdateSucc(2,UpdateManager.getInstance().getIdeVersion(context));
        }
    }

    @Override
    public void onCanceled() {
        super.onCanceled();
        // IDEUpdateHelper also signals onCanceled when no update is needed or the check fails, so
        // those cases still go on to check dynamic resources.
        updateDynamic();
    }

    @Override
    public void onUnzipComplete() {
        super.onUnzipComplete();
        // Success is reported only after unzip finishes, not on download success.
        BuryingPointManager.ideUpdateSucc(1,UpdateManager.getInstance().getIdeVersion(context));

    }

    @Override
    public void onUnzipFailed() {
        super.onUnzipFailed();
        BuryingPointManager.ideUpdateFailReason(UpdateManager.getInstance().getIdeVersion(context),4);


    }

    @Override
    public void onZipMd5Error() {
        super.onZipMd5Error();
        // An MD5 mismatch reports the same fail reason 1 as the disk space codes.
        BuryingPointManager.ideUpdateFailReason(UpdateManager.getInstance().getIdeVersion(context),1);
    }

    @Override
    public void onRelease() {
        super.onRelease();
        // Release also starts the dynamic resource check, just as cancel does.
        updateDynamic();
    }

    private void updateDynamic(){
        // Uses the helper's static dynamicCallBack, so the outcome shows up in
        // IDEUpdateHelper.mDynamicResourceDownloadState.
        IDEUpdateHelper.tryUpdateDynamic(context,lifecycleOwner,IDEUpdateHelper.dynamicCallBack);
    }
}
