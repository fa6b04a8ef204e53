/*
 * Shows the knowledge-handbook article list. initData turns on the loading indicator and asks the
 * presenter for the list. The presenter answers through onGetKnowledgeListSuccess or onNetError,
 * and both turn the indicator off again. On success, a non-empty list is bound to a vertical
 * RecyclerView. Each item click opens the article detail URL through the URL router and records a
 * click event carrying the article id.
 */
package com.garvabex.parents.module.main.ui

import com.alibaba.android.arouter.facade.annotation.Route
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garvabex.parents.CustomApplication
import com.garvabex.parents.R
import com.garvabex.parents.base.constant.Constants
import com.garvabex.parents.module.main.KnowledgeListContract
import com.garvabex.parents.module.main.KnowledgeListPresenter
import com.garvabex.parents.module.main.adapter.MainKnowledgeAdapter
import com.garvabex.parents.net.EventParamEnum
import com.garvabex.parents.net.bean.response.KnowledgeBean
import com.garvabex.parents.pattern.BaseMvpActivity
import com.garvabex.parents.router.RouterEnter
import com.garvabex.parents.router.UrlStepRouter
import com.garvabex.parents.statistic.StatisticsUtil
import kotlinx.android.synthetic.main.activity_knowledge_list.*
import org.json.JSONObject

@Route(path = "/article/list")
class KnowledgeListActivity : BaseMvpActivity<KnowledgeListContract.Presenter>(), KnowledgeListContract.View {
    override fun initData() {
        // 开启加载动画
        setProgressState(true)
        // The indicator is switched on before the request because both result callbacks switch it
        // off.
        mPresenter.onGetKnowledgeList()
    }

    override fun createPresenter(): KnowledgeListPresenter {
        return KnowledgeListPresenter()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_knowledge_list
    }

    override fun getTitleContent(): String {
        return getString(R.string.title_knowledge_list)
    }

    override fun onGetKnowledgeListSuccess(bean: KnowledgeBean?) {
        // 关闭加载动画
        setProgressState(false)
        bean?.let {
            // A null response or a null or empty list binds nothing, so the screen stays blank
            // with the indicator off.
            if (!bean.list.isNullOrEmpty()) {
                // A new adapter and layout manager are built on every successful result, using the
                // application context rather than the activity.
                val mainKnowledgeAdapter = MainKnowledgeAdapter(CustomApplication.getContext()!!, bean.list!!, true)
                rv_knowledge_list.layoutManager = LinearLayoutManager(CustomApplication.getContext(), RecyclerView.VERTICAL, false)
                rv_knowledge_list.adapter = mainKnowledgeAdapter
                mainKnowledgeAdapter.setOnItemClickListener { _, _, position ->
                    // 文章的点击
                    if (position >= 0 && position < bean.list!!.size) {
                        bean.list!![position].run {
                            // 知识手册详情
                            val url = String.format("%s?id=%d", Constants.URL_ARTICLE_DETAIL, id)
                            // The same url is used both to build the route and as pageStep's own
                            // argument, together with a map that carries the list title under
                            // "video_title_key".
                            UrlStepRouter.pageStep(
                                RouterEnter(this@KnowledgeListActivity).build(url),
                                url,
                                hashMapOf("video_title_key" to CustomApplication.getContext()!!.resources.getString(R.string.title_knowledge_list))
                            )
                            StatisticsUtil.track(EventParamEnum.FAMILY_COLUMN_ARTICLECARD_CLICK.eventName, JSONObject().put("article_id", id))
                        }
                    }
                }
            }
        }
    }

    override fun onBrowseComplete() {

    }

    /**
     * A failed request only stops the loading indicator; no message or retry is shown here.
     */
    override fun onNetError(netType: Int, erMsg: String, errCode: Int, response: String) {
        // 关闭加载动画
        setProgressState(false)
    }

    override fun initView() {

    }
}
