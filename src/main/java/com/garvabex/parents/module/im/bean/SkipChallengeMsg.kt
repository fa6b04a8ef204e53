/*
 * Serializable message with an optional title, text and integer confirm value, all defaulting to
 * null so that it can be built with no arguments.
 */
package com.garvabex.parents.module.im.bean

import java.io.Serializable

data class SkipChallengeMsg (
    var title: String? = null,
    var txt: String? = null,
    var confirm: Int? = null
) : Serializable
