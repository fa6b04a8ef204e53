package com.garvabex.parents.module.web

import com.alibaba.android.arouter.facade.template.ISyringe
import com.garvabex.parents.net.bean.param.WebCommonParam
import com.garvabex.parents.net.bean.param.WebShareParams
import com.garvabex.parents.net.bean.param.WebStatisticParams

/**
 * Injector in the shape ARouter's Autowired processor gives for WebDetailActivity's Serializable
 * extras commonParams, shareParams and statisticParams (WebRouter puts them with withSerializable).
 */
class `WebDetailActivity$$ARouter$$Autowired` : ISyringe {
    override fun inject(target: Any?) {
        val substitute = target as WebDetailActivity
        substitute.commonParams = substitute.intent.getSerializableExtra("commonParams") as WebCommonParam?
        substitute.shareParams = substitute.intent.getSerializableExtra("shareParams") as WebShareParams?
        substitute.statisticParams = substitute.intent.getSerializableExtra("statisticParams") as WebStatisticParams?
    }
}
