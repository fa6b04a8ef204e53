/*
 * Bundles a titled record with its Poster list. It is Serializable, as each Poster is.
 */
package com.garvabex.parents.net.bean.response

import java.io.Serializable

data class PosterDetail(

        val id: Int,
        val ctime: String,
        val utime: String,
        val title: String,
        val content: String,
        val staffId: Int,
        val deleted: Boolean,
        val maskId: Int,
        val posterList: List<Poster>

) : Serializable
