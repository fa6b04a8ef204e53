/*
 * Holds an exam score that defaults to -1 when no value is supplied.
 */
package com.garvabex.parents.net.bean.response

data class ItemExam(
        val score: Int = -1
)
