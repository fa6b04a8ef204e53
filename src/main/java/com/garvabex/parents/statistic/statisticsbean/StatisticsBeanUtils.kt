package com.garvabex.parents.statistic.statisticsbean

import android.content.Context
import com.garvabex.parents.utils.AppHelper
import java.util.UUID

/**
 * A new random event id: 32 lower-case hex digits.
 */
fun mackUid(): String = UUID.randomUUID().toString().replace("-", "")

/**
 * The app's version code.
 */
fun getVerCode(context: Context): Int = AppHelper.getVerCode(context)
