/*
 * Display data for one activity: colour strings, instruction and title text, remaining count, and
 * its poster invitation pages.
 */
package com.garvabex.parents.net.bean.response

data class ActivityObjectRespItem(
    val backgroundColor: String,
    val borderColor: String,
    val instruction: String,
    val title: String,
    val remainCount:Int,//剩余次数
    val posterInvitationActivityPageList:List<PosterInvitationActivityPage>)
