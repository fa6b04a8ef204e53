/*
 * Fills AccountRegistInfoActivity's route fields from its launching intent when ARouter injects
 * the target. The cast throws if the target is any other type.
 */
package com.garvabex.parents.module.account.ui.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `AccountRegistInfoActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null


    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as AccountRegistInfoActivity
        // A missing long extra falls back to the field's current value, so an absent timestamp
        // stays 0. The phone string has no fallback and becomes null when the extra is absent.
        substitute.phoneCtime = substitute.intent.getLongExtra("phoneCtime", substitute.phoneCtime)
        substitute.wxCtime = substitute.intent.getLongExtra("wxCtime", substitute.wxCtime)
        substitute.phone = substitute.intent.getStringExtra("phone")
    }
}
