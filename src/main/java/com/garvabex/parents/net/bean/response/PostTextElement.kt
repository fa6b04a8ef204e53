/*
 * Serializable response model that holds only the integer id of a post text element.
 */
package com.garvabex.parents.net.bean.response

import java.io.Serializable

data class PostTextElement(
    val id: Int              // id
) : Serializable
