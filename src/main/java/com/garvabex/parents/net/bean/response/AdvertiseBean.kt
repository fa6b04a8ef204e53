package com.garvabex.parents.net.bean.response

/**
 * 广告页
 */
data class AdvertiseBean(
  val ctime: String,// 创建时间
  val end_time: String,// 结束时间
  val id: Int,// id
  val img_url: String,// 图片
  val jump_url: String,// 跳转地址
  val start_time: String,// 开始时间
  val status: String,// 状态
  val utime: String,
  val count_down: Int// 倒计时时间
)
