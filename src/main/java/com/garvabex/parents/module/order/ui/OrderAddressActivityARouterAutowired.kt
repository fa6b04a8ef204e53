/*
 * Copies six string extras from an OrderAddressActivity's launch intent into its matching
 * @JvmField fields, one key per field.
 */
package com.garvabex.parents.module.order.ui

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

/**
 * 将 Intent 参数注入到 OrderAddressActivity 的字段
 */
class `OrderAddressActivity$$ARouter$$Autowired` : ISyringe {

    private var serializationService: SerializationService? = null

    /**
     * The target must be an OrderAddressActivity or the cast throws ClassCastException; an absent
     * extra writes null, which checkNullStr later turns into "" for the three area fields.
     */
    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as OrderAddressActivity
        substitute.userName = substitute.intent.getStringExtra("select_address_user_name")
        substitute.userPhone = substitute.intent.getStringExtra("select_address_user_phone")
        substitute.userAddressProvince = substitute.intent.getStringExtra("select_address_province")
        substitute.userAddressCity = substitute.intent.getStringExtra("select_address_city")
        substitute.userAddressCounty = substitute.intent.getStringExtra("select_address_county")
        substitute.userAddressDetail = substitute.intent.getStringExtra("select_address_desc")
    }
}
