/*
 * Immutable data class holding questionsNumber, score and an answerCorrect list of Ints.
 */
package com.garvabex.parents.net.bean.response

data class LearnInfo(
    val questionsNumber: Int,
    val answerCorrect: List<Int>,
    val score: Int
)
