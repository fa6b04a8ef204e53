/*
 * Serializable response bean holding a subject id, display time and minimum level.
 */
package com.garvabex.parents.net.bean.response

import java.io.Serializable

data class LearningSupport(val subjectId:Int, //科目id
                           val showTime:String, //显示时间
                           val minLevel:Int //最小级别
):Serializable
