/*
 * A FrameLayout that shows one of five page states. The content view stays attached and is only
 * toggled between visible and invisible. The loading, network-error, load-failure and empty-data
 * views are added as children when shown and removed when hidden. These views are inflated in init
 * from layouts named by XML attributes, with built-in defaults, and initStateView adds the content
 * and may replace them. refreshView maps a state constant to one show method, and each show method
 * first calls hideAllStateView, so at most one state view is attached at a time.
 */
package com.garvabex.parents.pattern

import com.garvabex.parents.R
import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import com.garvabex.data_track.aspect.HTAutoTrackHelper
import com.garvabex.parents.base.LogUtils
import com.garvabex.parents.base.utils.ToastUtil
import com.garvabex.parents.widget.loading.CircularRingLoading

class LoadStateLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    FrameLayout(context, attrs, defStyleAttr) {


    /**
     * The activities pass these values to refreshView; any other value is only logged.
     */
    companion object {

        private val TAG = LoadStateLayout::class.java.simpleName

        // 装载中
        const val STATE_LOADING = 1
        // 加载结束
        const val STATE_LOAD_SUCCESS = 2
        // 加载失败，网络错误
        const val STATE_LOAD_NET_ERROR = 3
        //加载失败
        const val STATE_LOAD_FAILS = 4
        //数据为null
        const val SATE_LOAD_NULL_DATA = 5
    }

    /**
     * These fields stay null when inflation in init throws, and the show methods then only log.
     */
    private var contentView: View? = null

    private var loadingView: View? = null

    private var netErrorView: View? = null

    private var loadFailureView: View? = null

    private var nullDataView: View? = null

    init {
        // An instance with no id gets loading_layout_id, so lookups by that id can find it; an id
        // set in XML is kept.
        if (getId() == View.NO_ID) {
            setId(R.id.loading_layout_id)
        }

        // Each attribute falls back to a built-in layout when it is not set.
        val a = context.obtainStyledAttributes(attrs, R.styleable.LoadStateLayout, 0, 0)
        try {
            val loadingView = a.getResourceId(R.styleable.LoadStateLayout_loadingViewDrawable, R.layout.view_loading)
            val loadNetErrorView =
                a.getResourceId(R.styleable.LoadStateLayout_netErrorViewDrawable, R.layout.view_net_error)
            val loadFailureView =
                a.getResourceId(R.styleable.LoadStateLayout_loadFailureViewDrawable, R.layout.bg_load_error_default_view)
            val nullDataView = a.getResourceId(R.styleable.LoadStateLayout_nullDataViewDrawable, R.layout.bg_nodata_default_view)


            // The root is null, so attachToRoot is ignored and each view stays detached until a
            // show method adds it.
            this.loadingView = LayoutInflater.from(context).inflate(loadingView, null, true);
            this.netErrorView = LayoutInflater.from(context).inflate(loadNetErrorView, null, true);
            this.loadFailureView = LayoutInflater.from(context).inflate(loadFailureView, null, true);
            this.nullDataView = LayoutInflater.from(context).inflate(nullDataView, null, true);

        } catch (e: Exception) {
            // A failure is only printed, and it leaves that view and every view inflated after it
            // null.
            e.printStackTrace()
        }

        // Runs after the catch, so the attributes are recycled even when inflation fails.
        a.recycle()
    }

    /**
     * loadView defaults to a new view_loading, so a caller that omits it replaces the loading
     * layout chosen by the attributes; pass null to keep that one. Each call adds one more content
     * child.
     */
    fun initStateView(viewResourceId:Int,loadView: View? = View.inflate(context, R.layout.view_loading, null),errView:View?=null,failView:View?=null,nullView:View?=null){
        // Inflated without a parent, so the root's layout_ attributes are dropped and addView
        // gives it FrameLayout's default match-parent params.
        this.contentView = inflate(getContext(), viewResourceId, null)
        this.addView(contentView)
        if(loadView!=null) this.loadingView=loadView
        if(errView!=null) this.netErrorView=errView
        if(failView!=null) this.loadFailureView=failView
        if(nullView!=null) this.nullDataView=nullView
    }

    /**
     * onClickAction only reaches the network-error and failure views; other states ignore it.
     */
    @JvmOverloads
    public fun refreshView(state:Int,
        onClickAction:()->Unit={}
    ) {
        when (state) {
            STATE_LOADING -> {
                showLoading()
            }

            STATE_LOAD_SUCCESS -> {
                showContentView()
            }

            STATE_LOAD_NET_ERROR -> {
                showNetErrorMessage(onClickAction)
            }

            STATE_LOAD_FAILS -> {
                showLoadFailureMessage(onClickAction)
            }

            SATE_LOAD_NULL_DATA -> {
                showNullDataMessage()
            }

            else -> {
                Log.d(TAG, "state error")
            }
        }
    }

    private fun showContentView() {
        // The content is hidden rather than removed, so its views and state survive switching
        // between states.
        hideAllStateView()
        if (contentView != null) {
            contentView!!.setVisibility(View.VISIBLE)
        } else {
            Log.d(TAG, "Please init loadingView first")
        }
    }

    private fun showLoading() {
        hideAllStateView()
        if (loadingView != null) {
            // The loading layout must contain a CircularRingLoading with the id circular_view;
            // otherwise this cast throws.
            addView(loadingView)
            (loadingView!!.findViewById<View>(R.id.circular_view) as CircularRingLoading).startAnim()
        } else {
            Log.d(TAG, "Please init loadingView first")
        }
    }

    /**
     * 展示网络连接失败文案
     */
    private fun showNetErrorMessage(onClickAction:()->Unit={}) {
        hideAllStateView()
        if (netErrorView != null) {
            // The listener is replaced on every call. A tap shows a toast, runs the action, then
            // reports the click for tracking.
            netErrorView!!.setOnClickListener { view ->
                ToastUtil.showToast("网络连接断开,请检查网络状态")
                onClickAction()
                HTAutoTrackHelper.trackViewOnClick(view)
            }
            addView(netErrorView)
        } else {
            LogUtils.e(TAG, "Please init netErrorView first")
        }
    }

    /**
     * 展示空数据文案
     */
    private fun showNullDataMessage() {
        hideAllStateView()
        if (nullDataView != null) {
            addView(nullDataView)
        } else {
            Log.d(TAG, "Please init nullDataView first")
        }
    }

    /**
     * 展示加载失败文案
     */
    private fun showLoadFailureMessage(onClickAction:()->Unit={}) {
        hideAllStateView()
        if (loadFailureView != null) {
            // Unlike the network-error view, no toast is shown; with the default action a tap is
            // only tracked.
            loadFailureView!!.setOnClickListener { view ->
                onClickAction()
                HTAutoTrackHelper.trackViewOnClick(view)
            }
            addView(loadFailureView)
        } else {
            Log.d(TAG, "Please init loadFailureView first")
        }
    }

    /**
     * 隐藏所有View
     */
    private fun hideAllStateView() {
        if (loadingView != null) {
            (loadingView!!.findViewById<View>(R.id.circular_view) as CircularRingLoading).stopAnim()
            // A view can have only one parent, so removing it here lets the next addView attach it
            // again. Removing a view that is not a child does nothing.
            removeView(loadingView)
        }

        if (netErrorView != null) {
            removeView(netErrorView)
        }

        if (loadFailureView != null) {
            removeView(loadFailureView)
        }

        if (nullDataView != null) {
            removeView(nullDataView)
        }

        if (contentView != null) {
            // INVISIBLE keeps the content's layout space, and state views added later draw above
            // it.
            contentView!!.setVisibility(View.INVISIBLE)
        }
    }
}
