/*
 * Starts /order/address for a result, copying six select_address_* entries from params into String
 * extras with the same names. These are user name, phone, province, city, county and desc. A null
 * params map skips navigation.
 */
package com.garvabex.parents.router

import androidx.appcompat.app.AppCompatActivity
import com.alibaba.android.arouter.launcher.ARouter
import java.util.HashMap

class OrderAddressRouter : RouterAbleWithResult() {
    override fun push(activity: AppCompatActivity, requestCode: Int, params: HashMap<String, Any>?) {

        params?.run {
            // Every key must be present and hold a String. Each as String cast throws on a missing
            // or differently typed value, before navigation runs.
            ARouter.getInstance().build("/order/address")
                .withString("select_address_user_name", params["select_address_user_name"] as String)
                .withString("select_address_user_phone", params["select_address_user_phone"] as String)
                .withString("select_address_province", params["select_address_province"] as String)
                .withString("select_address_city", params["select_address_city"] as String)
                .withString("select_address_county", params["select_address_county"] as String)
                .withString("select_address_desc", params["select_address_desc"] as String)
                .navigation(activity, requestCode)
        }
    }

}
