/*
 * Inflates the offline panel and sizes its button from the screen height; callers reach the button
 * through getBtnGotit to attach their own handling.
 */
package com.pelvibex.pelvibex_im_ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

public class IMOffline extends LinearLayout {

    private AppCompatTextView btnGotit;

    public IMOffline(Context context) {
        this(context,null);
    }

    public IMOffline(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public IMOffline(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
        initSize();
    }

    private void initViews(Context context){
      View view = inflate(context, R.layout.im_offline_panel,this);
      btnGotit = view.findViewById(R.id.btnGotit);
    }

    private  void initSize(){
        // size the button relative to the screen height
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Assumes the button's layout params are LinearLayout params; they are changed in place.
        LayoutParams layoutParams =(LayoutParams)btnGotit.getLayoutParams();
        // Integer math, e.g. heightPixels 2000: height 2000*88/1000=176, width 176*2485/1000=437,
        // top margin 2000*427/10000=85.
        layoutParams.height = metrics.heightPixels*88/1000;
        // Width follows the already computed height, so the button keeps a fixed width-to-height
        // ratio of about 2.485.
        layoutParams.width =  layoutParams.height*2485/1000;
        layoutParams.topMargin  =metrics.heightPixels*427/10000;
    }

    public AppCompatTextView getBtnGotit() {
        return btnGotit;
    }
}
