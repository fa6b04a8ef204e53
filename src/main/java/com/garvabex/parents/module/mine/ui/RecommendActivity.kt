/*
 * Collects a recommendation score from 1 to 10 plus optional text, uploads both, and closes the
 * screen. The list shows remarkList through RecommentAdapter and is given a fixed height equal to
 * its full content. A tap on a row marks that row alone as selected and stores its score. Tapping
 * or focusing the input scrolls the page to the bottom after a short delay. Leaving before a
 * successful submit first asks for confirmation through the isSecondConfirm flag that finish
 * checks. Both Rx subscriptions are disposed in onDestroy.
 */
package com.garvabex.parents.module.mine.ui

import com.alibaba.android.arouter.facade.annotation.Route
import android.view.View
import android.widget.BaseAdapter
import android.widget.EditText
import android.widget.ListView
import android.widget.ScrollView
import android.widget.TextView
import com.garvabex.data_track.aspect.HTAutoTrackHelper
import com.garvabex.parents.R
import com.garvabex.parents.api.RetrofitManager
import com.garvabex.parents.base.DealDoubleClickHelper
import com.garvabex.parents.base.utils.ToastUtil
import com.garvabex.parents.dialog.SecondConfirmDialog
import com.garvabex.parents.module.mine.adapter.RecommentAdapter
import com.garvabex.parents.net.bean.request.RecommendInfoRequest
import com.garvabex.parents.pattern.BaseStateTitleActivity
import com.garvabex.parents.rx.DataTransformUtil
import com.garvabex.parents.rx.SubscribeObserver
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

@Route(path = "/user/recommendation")
class RecommendActivity : BaseStateTitleActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_recommend
    }

    override fun getTitleContent(): String {
        return getString(R.string.title_recommend)
    }

    /**
     * Ordered from 10 down to 1, so list position 0 maps to score 10 and position 9 to score 1.
     * Only the two ends carry a label.
     */
    private val remarkList = arrayListOf(
            RemarkBean(10, "(非常愿意推荐)", false),
            RemarkBean(9, "", false),
            RemarkBean(8, "", false),
            RemarkBean(7, "", false),
            RemarkBean(6, "", false),
            RemarkBean(5, "", false),
            RemarkBean(4, "", false),
            RemarkBean(3, "", false),
            RemarkBean(2, "", false),
            RemarkBean(1, "(绝对不会推荐)", false)
    )

    /**
     * Stays 0 until a row is tapped, so confirming without a selection sends 0.
     */
    private var score = 0
    private var subscribe: Disposable? = null
    private var disposable: Disposable? = null

    override fun initView() {
        findViewById<ListView>(R.id.lv_recommend).setOnItemClickListener { parent, view, position, id ->
            findViewById<TextView>(R.id.tv_confirm).setBackgroundResource(R.drawable.login_btn_bg_light)
            score = remarkList[position].score
            // Clearing every flag first keeps at most one row selected. Because the tapped row was
            // just cleared, the toggle below always leaves it true.
            for (bean in remarkList) {
                bean.isSelected = false
            }
            remarkList[position].isSelected = !remarkList[position].isSelected
            // The finally block makes the tracking call run even if the adapter cast or refresh
            // throws.
            try {
                (findViewById<ListView>(R.id.lv_recommend).adapter as BaseAdapter).notifyDataSetChanged()
            } finally {
                HTAutoTrackHelper.trackListView(parent, view, position)
            }
        }

        DealDoubleClickHelper.click(findViewById<TextView>(R.id.tv_confirm)) {
            upLoadRecommend()
        }

        findViewById<EditText>(R.id.et_input).setOnClickListener {
            // Scrolls the ScrollView to its bottom 100 ms later on the main thread. Errors are
            // only printed.
            subscribe = Observable.timer(100, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        findViewById<ScrollView>(R.id.scroll).fullScroll(ScrollView.FOCUS_DOWN)
                    }, { t -> t.printStackTrace() })
            HTAutoTrackHelper.trackViewOnClick(it)
        }

        findViewById<EditText>(R.id.et_input).onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                // Does the same delayed scroll as the click handler, but only when the field gains
                // focus, not when it loses it.
                subscribe = Observable.timer(100, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            findViewById<ScrollView>(R.id.scroll).fullScroll(ScrollView.FOCUS_DOWN)
                        }, { t -> t.printStackTrace() })
            }
        }
    }

    override fun initData() {
        findViewById<ListView>(R.id.lv_recommend).adapter = RecommentAdapter(this, remarkList)
        measureListViewHeight(findViewById(R.id.lv_recommend))
    }

    /**
     * Measures every item with an unspecified size and sums their heights, then adds dividers
     * between items. For example, 10 rows of 50 px with 1 px dividers give 500 + 9 × 1 = 509 px.
     * Returns unchanged when no adapter is set.
     */
    private fun measureListViewHeight(listview: ListView) {
        val adapter = listview.adapter
                ?: return

        var totalHeight = 0
        for (i in 0 until adapter.count) {
            val listItem = adapter.getView(i, null, listview)
            listItem.measure(0, 0)
            totalHeight += listItem.measuredHeight
        }

        val params = listview.layoutParams
        params.height = totalHeight + listview.dividerHeight * (adapter.count - 1)
        listview.layoutParams = params
    }

    /**
     * Sends the current score and text. On success it shows a toast and sets isSecondConfirm
     * before finish, so the exit dialog is skipped.
     */
    private fun upLoadRecommend() {
        val informationText = findViewById<EditText>(R.id.et_input).text.toString()
        val call = RetrofitManager.getService().upLoadRecommendInfo(
                RecommendInfoRequest(score, informationText)
        )
        disposable = SubscribeObserver.toSubscriber2(DataTransformUtil.transformData(call), {
            ToastUtil.showToast("已提交，感谢您的参与")
            isSecondConfirm = true
            finish()
        })
    }

    private var isSecondConfirm = false

    override fun finish() {
        // The first exit without a submit shows the dialog instead of closing. Its confirm action
        // sets the flag and calls finish again, which then reaches super.finish.
        if (!isSecondConfirm) {
            val dialog = SecondConfirmDialog(this, "还没有提交呢，确定退出吗") {
                isSecondConfirm = true
                finish()
            }
            dialog.show()
        } else {
            super.finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (subscribe != null) {
            subscribe?.dispose()
        }
        if (disposable != null) {
            disposable?.dispose()
        }
    }

    /**
     * isSelected is the only mutable field. The item click handler flips it before refreshing the
     * adapter.
     */
    data class RemarkBean(
            val score: Int,
            val desc: String,
            var isSelected: Boolean)
}
