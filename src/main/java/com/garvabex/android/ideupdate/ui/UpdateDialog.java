/*
 * Shows a two-button confirmation overlay inside the current layout, built from an inflated layout
 * with a message and two button texts. The chainable setters fill it in and show() sets them
 * together. show() wraps the caller's listeners so that each button click first hides the overlay,
 * then runs the caller's listener, then records the click for tracking. hide() clears the texts
 * and listeners, and the hideEnable flag decides whether hide() may close the overlay at all.
 */
package com.garvabex.android.ideupdate.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvabex.android.ideupdate.R;
import com.garvabex.data_track.aspect.HTAutoTrackHelper;

public class UpdateDialog extends RelativeLayout {
    private final TextView mPositiveBtn;
    private final TextView mCancelBtn;
    private final TextView mMessage;
    /**
     * When false, hide() does nothing. Only the two button handlers set in show() turn it back on,
     * so an overlay shown with isHideEnable false stays until one of its buttons is clicked.
     */
    private boolean hideEnable=true;
    public UpdateDialog(Context context) {
        this(context,null);
    }

    public UpdateDialog(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public UpdateDialog(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attaches the inflated layout to this view, so the three lookups below need those ids to
        // exist in that layout.
        View.inflate(context, R.layout.dialog_ideupdate,this);
        mPositiveBtn = findViewById(R.id.cd_positive_btn);
        mCancelBtn = findViewById(R.id.cd_cancel_btn);
        mMessage= findViewById(R.id.cd_message);
    }
    /**
     * Each setter returns this so that show() and hide() can chain them in one expression.
     */
    public UpdateDialog setHideEnable(boolean hideEnable){
        this.hideEnable=hideEnable;
        return this;
    }

    public UpdateDialog setMessage(String message){
        mMessage.setText(message);
        return this;
    }
    public UpdateDialog setPositiveText(String text){
        mPositiveBtn.setText(text);
        return this;
    }
    public UpdateDialog setCancelText(String text){
        mCancelBtn.setText(text);
        return this;
    }
    public UpdateDialog setPositiveListener(OnClickListener listener){
        mPositiveBtn.setOnClickListener(listener);
        return this;
    }
    public UpdateDialog setCancelListener(OnClickListener listener){
        mCancelBtn.setOnClickListener(listener);
        return this;
    }
    public void show(final String message, final String positiveText, final String cancelText,boolean isHideEnable, final OnClickListener positiveListener, final OnClickListener cancelListener){
        // A call made while the overlay is already visible is dropped entirely, so the earlier
        // message and listeners stay in place.
        if(getVisibility()!=VISIBLE) {
            setVisibility(VISIBLE);
            setMessage(message).setHideEnable(isHideEnable).setPositiveText(positiveText).setCancelText(cancelText)
                    .setPositiveListener(view -> {
                        // Hiding must be allowed here, or an overlay shown with isHideEnable false
                        // could never be closed by its own buttons.
                        hideEnable=true;
                        hide();
                        // The caller's listener runs after hide(), so it may call show() again and
                        // have the new content take effect, because the visibility guard now sees
                        // GONE.
                        if(positiveListener!=null){
                            positiveListener.onClick(view);
                        }
                        HTAutoTrackHelper.trackViewOnClick(view);

                    })
                    .setCancelListener(view -> {
                        hideEnable=true;
                        hide();
                        if(cancelListener!=null){
                            cancelListener.onClick(view);
                        }
                        HTAutoTrackHelper.trackViewOnClick(view);
                    });
        }
    }
    public void hide(){
        // Both conditions are needed: an overlay that is already gone is left as is, and one that
        // is locked by hideEnable is not closed.
        if(getVisibility()==VISIBLE&&hideEnable) {
            setVisibility(GONE);
          // Clearing the listeners means the wrapping lambdas, and the caller listeners they
          // capture, are no longer held by the buttons.
          setMessage("")
                  .setPositiveText("")
                  .setCancelText("")
                  .setPositiveListener(null)
                  .setCancelListener(null);
        }
    }
}
