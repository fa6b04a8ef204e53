/*
 * Shows protocol entries loaded from the server in a list, and opens an entry's second-level
 * protocol URL when its row is tapped. initView creates one list and gives it to the adapter.
 * getVipProtocol later refills that same list in place and notifies the adapter, so the two stay
 * in sync without a new adapter. The request's Disposable is kept so that onDestroy can cancel it.
 */
package com.garvabex.parents.module.mine.ui

import com.alibaba.android.arouter.facade.annotation.Route
import androidx.recyclerview.widget.LinearLayoutManager
import com.garvabex.parents.R
import com.garvabex.parents.api.RetrofitManager
import com.garvabex.parents.module.mine.adapter.VIPProtocolAdapter
import com.garvabex.parents.net.bean.response.VipProtocolBean
import com.garvabex.parents.pattern.BaseStateTitleActivity
import com.garvabex.parents.router.RouterEnter
import com.garvabex.parents.router.UrlStepRouter
import com.garvabex.parents.rx.DataTransformUtil
import com.garvabex.parents.rx.SubscribeObserver
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.activity_protocol.*

@Route(path = "/app/protocol")
class VIPProtocolActivity : BaseStateTitleActivity() {
    // The adapter holds this same instance, so it is refilled in place. Reassigning it after
    // initView would leave the adapter showing the old list.
    private var list: MutableList<VipProtocolBean.ProtocolInfo>? = null
    private var adapter: VIPProtocolAdapter? = null
    // Kept only so that onDestroy can dispose a request that is still pending.
    private var vipDisposable: Disposable? = null

    override fun getTitleContent(): String {
        return getString(R.string.protocol_return_huiyuan)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_protocol
    }

    override fun initView() {
        list = mutableListOf()
        adapter = VIPProtocolAdapter(this, list!!)
        recycle_view.setHasFixedSize(true)
        recycle_view.layoutManager = LinearLayoutManager(this)
        recycle_view.adapter = adapter
        // The position indexes the flattened list, so the tapped row's own secondProtocolUrl is
        // routed with an empty style map.
        adapter?.setOnItemClickListener { view, holder, position ->
            //打开二级协议链接
            var urlStep = list!![position].secondProtocolUrl
            var style = HashMap<String, Any>()
            UrlStepRouter.pageStep(
                RouterEnter(this@VIPProtocolActivity).build(urlStep),
                urlStep,
                style
            )
        }
    }

    override fun initData() {
        getVipProtocol()
    }

    private fun getVipProtocol(){
        vipDisposable =
            SubscribeObserver.toSubscriber2(DataTransformUtil.transformData(RetrofitManager.service.userMultiAgent()),
                onSuccessAction = {
                    if (it.get() != null && !it.get().isNullOrEmpty()){
                        list?.clear()

                        // This flattens the groups into one list. For example, two parents with 2
                        // and 3 second protocols give 5 rows, and each row carries its parent's
                        // multiBodyId and protocolName.
                        for (value in it.get()){
                            for (info in value.secondProtocols){
                                info.multiBodyId = value.multiBodyId
                                info.protocolName = value.protocolName
                            }
                            list?.addAll(value.secondProtocols)
                        }

                        // A full refresh is used because the whole list has been replaced.
                        adapter?.notifyDataSetChanged()
                    }
                },
                onFailsAction = { _, _ ->
                }
            )
    }


    override fun onDestroy() {
        super.onDestroy()
        // Disposing stops the success callback from clearing or refreshing the list after the
        // activity is destroyed.
        vipDisposable?.dispose()
    }

}
