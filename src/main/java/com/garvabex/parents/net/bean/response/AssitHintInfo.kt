/*
 * Holds one assist hint record together with its list of rules and its prompt; every field is
 * nullable and defaults to null, so an instance can be built with no arguments.
 */
package com.garvabex.parents.net.bean.response

import java.io.Serializable

data class AssitHintInfo(
    var id: Int? = null,
    var promptId: Long? = null,
    var projectId: Int? = null,
    var deleted: Int? = null,
    var ruleType: Int? = null,
    var ruleParam: String? = null,
    var tutorId: Int? = null,
    var rules: List<Rule>? = null,
    var prompt: Prompt? = null,
    var readStatus:Int? = null
) : Serializable
