package com.garvabex.parents.net.bean.response

/**
 * Only id and count_down have defaults (0 and 5); every other field must be supplied, and the show
 * times stay unparsed strings.
 */
data class PopBean(
    val id:          Int = 0,      //标识
    val showAppType: Int,          //推送平台
    val popupType:   String,    // 弹窗类型
    val thumbnail:   String,       // 缩略图
    val androidUrl:  String,      // android 链接
    val noAppUrl:    String,        // 没有app的地址
    val showBegin:   String,      // 开始时间
    val showEnd:     String,        //结束时间
    val dataTitle:   String,      //数据标题

    val timeDimension:  String,    // 展示范围
    val showTimeDimension : String,    //展示时间维度
    val count_down : Int = 5
)
