/*
 * Lets shared base code read host app values, such as its Application, Context, build identity,
 * session and device data, through one interface.
 */
package com.garvabex.parents.base

import android.app.Application
import android.content.Context

interface IAppParams {
    fun application(): Application
    fun context(): Context

    fun isDebug(): Boolean

    fun statisticUrl(): String

    fun applicationId(): String

    fun versionName(): String

    fun channel(): String

    fun session(): String
    fun squenceId(): Int

    fun deviceId(): String
    fun formatBrandToUpdateStandard(): String

}
