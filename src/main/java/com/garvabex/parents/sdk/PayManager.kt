/*
 * Hands the calling activity and a payment data string to Pingpp.createPayment.
 */
package com.garvabex.parents.sdk

import android.app.Activity
import com.pingplusplus.android.Pingpp

object PayManager{

    fun pay(activity: Activity,data: String) {
        Pingpp.createPayment(activity, data);
    }

}
