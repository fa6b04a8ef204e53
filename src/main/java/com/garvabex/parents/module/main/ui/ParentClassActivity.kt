/*
 * Shows the parent-class video list. initData asks the presenter for the videos, and
 * onGetParentClassSuccess binds them to an adapter. Clicking a video pushes the parent-classroom
 * video route with the chosen item under "parentClassData". The click also records an event with
 * the video id and page name, and is passed to the auto-track helper. No loading indicator is
 * shown, and network errors leave the screen unchanged.
 */
package com.garvabex.parents.module.main.ui

import com.alibaba.android.arouter.facade.annotation.Route
import com.garvabex.data_track.aspect.HTAutoTrackHelper
import com.garvabex.parents.R
import com.garvabex.parents.module.main.ParentClassContract
import com.garvabex.parents.module.main.ParentClassPresenter
import com.garvabex.parents.module.main.adapter.MainParentClassAdapter
import com.garvabex.parents.net.EventParamEnum
import com.garvabex.parents.net.bean.response.VideoResponse
import com.garvabex.parents.pattern.BaseMvpActivity
import com.garvabex.parents.router.RouterEnter
import com.garvabex.parents.statistic.StatisticsUtil
import kotlinx.android.synthetic.main.activity_more_parent_class.*
import org.json.JSONObject

@Route(path = "/video/parent_class")
class ParentClassActivity : BaseMvpActivity<ParentClassContract.Presenter>(), ParentClassContract.View {
    override fun initData() {
        // Results arrive only through onGetParentClassSuccess or onNetError; nothing is shown
        // while the request is waiting.
        mPresenter.onGetParentClassList()
    }

    override fun createPresenter(): ParentClassContract.Presenter {
        return ParentClassPresenter()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_more_parent_class
    }

    override fun getTitleContent(): String {
        return "家长课堂"
    }

    override fun onGetParentClassSuccess(data: VideoResponse?) {
        data?.let {
            // A null response or a null list binds nothing; an empty list is still bound.
            data.list?.let {
                val mainParentClassAdapter = MainParentClassAdapter(this@ParentClassActivity, it)
                sgv_parent_class?.adapter = mainParentClassAdapter
                // The listener reads the clicked item from the same list that the adapter was
                // built from, by its position.
                sgv_parent_class?.setOnItemClickListener { parent, view, position, id ->
                    RouterEnter(this@ParentClassActivity).build("/course/video_parent_classroom").push(hashMapOf(Pair("parentClassData", it[position])))
                    StatisticsUtil.track(EventParamEnum.FAMILY_HOMEPAGE_PARENTSCOURSE_VIDEOCARD_CLICK.eventName, JSONObject().put("video_id", it[position].id).put("pageName", "secondarypage"))
                    HTAutoTrackHelper.trackListView(parent, view, position)
                }
            }
        }
    }

    /**
     * Failures are ignored here, so the view keeps whatever it showed before.
     */
    override fun onNetError(netType: Int, erMsg: String, errCode: Int, response: String) {
    }

    override fun initView() {
    }
}
