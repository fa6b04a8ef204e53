/*
 * Shows one survey banner. The layout is inflated into the view at construction, and setData loads
 * the bean's image URL into the survey ImageView using a center-inside mode with a corner radius
 * of zero.
 */
package com.garvabex.parents.widget.home

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout

import com.garvabex.android.glidekit.HtGlide
import com.garvabex.parents.R
import com.garvabex.parents.net.bean.response.MainBean

class SurveyView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    RelativeLayout(context, attrs, defStyleAttr) {
    private var root: View? = null

    init {
        initView()
    }

    fun initView() {
        root = LayoutInflater.from(context).inflate(R.layout.view_home_survey, this)
    }

    fun setData(data: MainBean) {
        // If the layout has no iv_survey child, the call does nothing.
        root?.findViewById<ImageView>(R.id.iv_survey)?.let {
            HtGlide.loadRoundCornerCenterInsideImage(context, it, data.imageUrl, 0F)
        }
    }

}
