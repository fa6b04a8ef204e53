/*
 * Provides a full-screen update panel that implements UpdatePanel and reacts to the lifecycle of
 * an update: start, pause, wait, download progress, success, failure, unzip results, checksum
 * error, cancel and release. Each callback is first forwarded to an optional UpdateCallBack. The
 * panel then updates a progress bar and percentage text, or shows the embedded UpdateDialog, whose
 * buttons drive the UpdateManager singleton through resume, resumeAllowMetered or cancel. config()
 * must run before onStart, because onStart, onCanceled and onUnzipComplete use the container it
 * stores.
 */
package com.garvabex.android.ideupdate.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garvabex.android.ideupdate.R;
import com.garvabex.android.ideupdate.UpdateCallBack;
import com.garvabex.android.ideupdate.UpdateManager;
import com.garvabex.android.ideupdate.UpdatePanel;
import com.garvabex.data_track.aspect.HTAutoTrackHelper;

public class UpdateView extends LinearLayout implements OnClickListener, UpdatePanel {
    final String TAG=UpdateView.class.getSimpleName();
    /**
     * These are match-parent layout params with no flags, built once in the constructor and used
     * when onStart adds this view to the container.
     */
    WindowManager.LayoutParams params;
    /**
     * Decides in config() whether the jump button is visible.
     */
    public boolean skipped=true;
    UpdateDialog ideDialog;
    TextView jumpIdeGradeView;
    TextView ideUpdateTextProgressView;
    ProgressBar ideUpdateProgressView;
    ViewGroup container;
    View rootView;
    UpdateCallBack updateCallBack;
    public UpdateView(Context context) {
        this(context,null);
    }

    public UpdateView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public UpdateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
          // Because a root is given, the inflated layout is attached to this view, and the
          // returned root is this view itself.
          rootView=View.inflate(context, R.layout.view_ideupdate,this);
        jumpIdeGradeView = rootView.findViewById(R.id.jumpIdeGradeView);
        ideUpdateTextProgressView=rootView.findViewById(R.id.ideUpdateTextProgressView);
        ideUpdateProgressView=rootView.findViewById(R.id.ideUpdateProgressView);
        jumpIdeGradeView.setOnClickListener(this);
          // The dialog is part of the same inflated layout, so the id must be present there.
          ideDialog=findViewById(R.id.idedialog);
        params=new WindowManager.LayoutParams();
        params.flags=0;
        params.width=ViewGroup.LayoutParams.MATCH_PARENT;
        params.height=ViewGroup.LayoutParams.MATCH_PARENT;
        // Being clickable makes this full-screen view take touch events, so they do not reach the
        // views underneath it.
        setClickable(true);
    }

    /**
     * Every forward to the callback checks it for null, so callBack may be null. parent may not be
     * null, because later calls remove this view from it and add it back.
     */
    public void config(ViewGroup parent, boolean skip,UpdateCallBack callBack){
        skipped = skip;
        container = parent;
        updateCallBack=callBack;
        jumpIdeGradeView.setVisibility(skipped ? VISIBLE : GONE);
    }
    @Override
    public void onClick(View v) {
        // This dialog is shown with hiding disabled, so progress updates, which call hide(), do
        // not close it. Only its buttons do: the positive one just records the click, and the
        // cancel one cancels the update. onJumpt is called right after the dialog appears, not
        // after the user chooses.
        if(v.getId()==R.id.jumpIdeGradeView){
            ideDialog.show(getResources().getString(R.string.ideupdate_no_complete_dialog_text),
                    getResources().getString(R.string.ideupdate_no_complete_ok_text),
                    getResources().getString(R.string.ideupdate_no_complete_cancel_text),false,
                    view -> HTAutoTrackHelper.trackViewOnClick(view), view -> {
                        //取消
                        UpdateManager.getInstance().cancel();
                        HTAutoTrackHelper.trackViewOnClick(view);
                    });
            if(updateCallBack!=null){
                updateCallBack.onJumpt();
            }
        }
        // The click is tracked for any view routed here, not only the jump button.
        HTAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onStart() {
        if(updateCallBack!=null){
            updateCallBack.onStart();
        }
        // Removing the view before adding it means a repeated onStart with the same container does
        // not try to add a view that already has this parent, which addView would reject.
        container.removeView(UpdateView.this);
        container.addView(this, params);
        // Only the text is reset to 0. The bar keeps whatever progress it had before.
        ideUpdateTextProgressView.setText(String.format(
                getResources().getString(R.string.ideupdate_progress),0));
    }

    @Override
    public void onPaused(final int code, final String msg) {
        Log.d(TAG,"pause code "+code+" msg "+msg);
        if(updateCallBack!=null){
            updateCallBack.onPaused(code,msg);
        }
        if(updateCallBack!=null){
            updateCallBack.onPausePop(code,msg);
        }
        // Only codes 2 and 0 open a dialog, and they differ only in the positive label. Any other
        // code just reaches the two callbacks.
        if(code==2){
            ideDialog.show(msg,
                    getResources().getString(R.string.ideupdate_ensure),
                    getResources().getString(R.string.ideupdate_cancel),true,
                    view -> {
                        //网络恢复
                        if(!UpdateManager.getInstance().resumeAllowMetered()){
                           // If resuming on a metered network is refused, the method runs again
                           // with the same code and message. That fires both pause callbacks again
                           // and shows the dialog again, which works because the click wrapper has
                           // already hidden the dialog.
                           onPaused(code,msg);
                        }

                        if(updateCallBack!=null){
                            updateCallBack.onPausePositive(code,msg);
                        }
                        HTAutoTrackHelper.trackViewOnClick(view);
                    }, view -> {
                        //取消
                        UpdateManager.getInstance().cancel();
                        if(updateCallBack!=null){
                            updateCallBack.onPauseCancel(code,msg);
                        }
                        HTAutoTrackHelper.trackViewOnClick(view);
                    });
        }
        // This is the same flow as code 2, but the positive button is labelled as retry.
        if(code==0){
            ideDialog.show(msg,
                    getResources().getString(R.string.ideupdate_retry),
                    getResources().getString(R.string.ideupdate_cancel),true,
                    view -> {


                        //网络恢复
                        if(!UpdateManager.getInstance().resumeAllowMetered()){
                            onPaused(code,msg);
                        }

                        if(updateCallBack!=null){
                            updateCallBack.onPausePositive(code,msg);
                        }
                        HTAutoTrackHelper.trackViewOnClick(view);
                    }, view -> {
                        //取消
                        UpdateManager.getInstance().cancel();
                        if(updateCallBack!=null){
                            updateCallBack.onPauseCancel(code,msg);
                        }
                        HTAutoTrackHelper.trackViewOnClick(view);
                    });
        }

    }

    @Override
    public void onWaited() {
        if(updateCallBack!=null){
            updateCallBack.onWaited();
        }
    }

    @Override
    public void onDownloading(int current, int total) {
        if(updateCallBack!=null){
            updateCallBack.onDownloading(current,total);
        }
        // This closes a failure or pause dialog once bytes arrive, but not the jump dialog, which
        // was shown with hiding disabled.
        ideDialog.hide();
        // The maximum is only changed when the total changes. When total is 0, the progress and
        // text are left as they are, which also avoids dividing by zero.
        if(ideUpdateProgressView.getMax()!=total) {
            ideUpdateProgressView.setMax(total);
        }
        if(total>0){
            ideUpdateProgressView.setProgress(current);
            // Integer percentage, for example 512 of 2048 gives 51200 / 2048 = 25.
            ideUpdateTextProgressView.setText(String.format(
                    getResources().getString(R.string.ideupdate_progress),
                    current * 100 / total));
        }

    }

    @Override
    public void onDownloadSuccess() {
        if(updateCallBack!=null){
            updateCallBack.onDownloadSuccess();
        }
        ideDialog.hide();
        // Only the text is set to 100. The bar keeps its last reported progress.
        ideUpdateTextProgressView.setText(String.format(
                getResources().getString(R.string.ideupdate_progress),100));

    }

    @Override
    public void onDownloadFailed(final int code, final String msg) {
        if(updateCallBack!=null){
            updateCallBack.onDownloadFailed(code,msg);
        }
        if(updateCallBack!=null){
            updateCallBack.onFailPop(code,msg);
        }
        // Retry here calls plain resume(), unlike the pause dialogs, which call
        // resumeAllowMetered().
        ideDialog.show(getResources().getString(R.string.ideupdate_failed),
                getResources().getString(R.string.ideupdate_retry),
                getResources().getString(R.string.ideupdate_cancel),true,
                view -> {
                    //重试
                    UpdateManager.getInstance().resume();
                    if(updateCallBack!=null){
                        updateCallBack.onFailPositive(code,msg);
                    }
                    HTAutoTrackHelper.trackViewOnClick(view);
                }, view -> {
                    //取消
                    UpdateManager.getInstance().cancel();
                    if(updateCallBack!=null){
                        updateCallBack.onFailCancel(code,msg);
                    }
                    HTAutoTrackHelper.trackViewOnClick(view);
                });


    }

    @Override
    public void onCanceled() {
        if(updateCallBack!=null){
            updateCallBack.onCanceled();
        }
        // Removing the view from the container ends the panel. After this, a later onStart is
        // needed to show it again.
        container.removeView(this);
    }

    @Override
    public void onUnzipComplete() {
        if(updateCallBack!=null){
            updateCallBack.onUnzipComplete();
        }
        // When unzipping succeeds, the panel is removed from the container, just as it is on
        // cancel.
        container.removeView(this);

    }

    @Override
    public void onUnzipFailed() {
        if(updateCallBack!=null){
            updateCallBack.onUnzipFailed();
        }
        // Unlike download failure, the buttons of this dialog report nothing to the callback. They
        // only resume or cancel the update and record the click.
        ideDialog.show(getResources().getString(R.string.ideupdate_unzip),
                getResources().getString(R.string.ideupdate_retry),
                getResources().getString(R.string.ideupdate_cancel),true,
                view -> {
                    //重试
                    UpdateManager.getInstance().resume();
                    HTAutoTrackHelper.trackViewOnClick(view);
                }, view -> {
                    //取消
                    UpdateManager.getInstance().cancel();
                    HTAutoTrackHelper.trackViewOnClick(view);
                });


    }

    @Override
    public void onZipMd5Error() {
        if(updateCallBack!=null){
            updateCallBack.onZipMd5Error();
        }
        // This is the same retry/cancel dialog as for unzip failure, with the checksum message.
        ideDialog.show(getResources().getString(R.string.ideupdate_md5),
                getResources().getString(R.string.ideupdate_retry),
                getResources().getString(R.string.ideupdate_cancel),true,
                view -> {
                    //重试
                    UpdateManager.getInstance().resume();
                    HTAutoTrackHelper.trackViewOnClick(view);
                }, view -> {
                    //取消
                    UpdateManager.getInstance().cancel();
                    HTAutoTrackHelper.trackViewOnClick(view);
                });
    }

    @Override
    public void onRelease() {
        // This only forwards the event. The view stays in its container.
        if(updateCallBack!=null){
            updateCallBack.onRelease();
        }
    }
}
