/*
 * A placeholder view that inflates an empty-state layout with a picture and a tip text, then sizes
 * the tip from the screen height.
 */
package com.pelvibex.pelvibex_im_ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class IMEmpty extends LinearLayout {
    private ImageView emptyPic;
    private TextView emptyTip;

    public IMEmpty(Context context) {
        this(context,null);
    }

    public IMEmpty(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public IMEmpty(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
        initSize();
    }

    private void init(Context context){
        // Inflates into this layout and keeps references to the picture and the tip.
        View root = View.inflate(context, R.layout.im_empty_view,this);
        emptyPic = root.findViewById(R.id.imEmptyPic);
        emptyTip = root.findViewById(R.id.imEmptyTip);
    }

    private void initSize(){
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // The tip text is 4% of the screen height and its top margin 8%; for 1080 px that is 43 px
        // text and an 86 px margin.
        int textSize = dm.heightPixels * 40/1000;
        emptyTip.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
        LinearLayout.LayoutParams smallParams = (LayoutParams) emptyTip.getLayoutParams();
        smallParams.topMargin = dm.heightPixels * 8/100;
    }

}
