package com.garvabex.parents.net.bean.response

import java.io.Serializable

/**
 * @title: Rule
 */

data class Rule(var ruleType: String, var ruleNum: Int) : Serializable
