/*
 * Pairs an allowlistId with a userId, plus Long creation and update times.
 */
package com.garvabex.parents.net.bean.response

data class WhieUser(
        val allowlistId: Int,
        val ctime: Long,   //创建时间
        val userId: Int,
        val utime: Long  //更新时间
)
