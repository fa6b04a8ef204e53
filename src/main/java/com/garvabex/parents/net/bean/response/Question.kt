package com.garvabex.parents.net.bean.response

import java.io.Serializable

/**
 * 答题答案选项
 */
data class Question(
    var options: List<option>,
    var question: QuestionInfo
) : Serializable
