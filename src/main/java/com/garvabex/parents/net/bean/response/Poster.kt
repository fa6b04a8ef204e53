/*
 * Holds one poster as it arrives in a response: its image and text elements, a text list, and its
 * URLs. It is Serializable, so it can be written or passed as one object.
 */
package com.garvabex.parents.net.bean.response

import java.io.Serializable

/**
 * Only isCurrent and strategyType are var, so a caller can change them after the poster is built.
 * Data-class equality still compares them.
 */
data class Poster(
        val id: Int,
        val description: String,
        val posterTypeId: Int,
        val defaultTextId: Int,
        val createrId: Int,
        val createrName: String,
        val status: String,
        val posterImageElement:List<PostImageElement>,
        val posterTextElement:List<PostTextElement>,
        val ctime: String,
        val utime: String,
        val backgroundUrl: String,
        val url: String,
        val uuid: String,
        val inviteAd: String,
        val posterChildType: String,
        val externalizationPosterUrl: String,
        val sequence:Int,
        val textList: List<PostText>,
        var isCurrent:Boolean,
        var strategyType:Int

) : Serializable
