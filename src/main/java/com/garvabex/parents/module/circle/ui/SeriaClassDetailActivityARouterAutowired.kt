/*
 * Copies the "templete" extra of the target's intent into its templete field. A missing extra
 * leaves the field null, and a target of another class throws on the cast.
 */
package com.garvabex.parents.module.circle.ui

import com.alibaba.android.arouter.facade.template.ISyringe
import com.garvabex.parents.net.bean.response.SeriaTempleteBean

/**
 * Fills SeriaClassDetailActivity.templete from the "templete" extra SeriaClassDetailRouter sends.
 */
class `SeriaClassDetailActivity$$ARouter$$Autowired` : ISyringe {
    override fun inject(target: Any) {
        val substitute = target as SeriaClassDetailActivity
        substitute.templete = substitute.intent.getSerializableExtra("templete") as SeriaTempleteBean?
    }
}
