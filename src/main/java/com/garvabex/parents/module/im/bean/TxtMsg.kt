/*
 * Serializable message whose only field is a nullable text that defaults to null.
 */
package com.garvabex.parents.module.im.bean

import java.io.Serializable

data class TxtMsg (
    var txt: String? = null
) : Serializable
