/*
 * Serializable data bean describing one level from a response.
 */
package com.garvabex.parents.net.bean.response

import java.io.Serializable

/**
 * All fields are read-only except isFirstLevel, which defaults to false and can be set later;
 * data-class equality includes it.
 */
data class Level(
        val avatar: String,
        val comments: String,
        val description: String,
        val grade: Int,
        val id: Int,
        val level: Int,
        val locked: Boolean,
        val location: Boolean,
        val name: String,
        val subjectId: Int,
        val templateName: String?,      // nullable
        val templateId: Int,
        val courseCategoryId: Int,
        var isFirstLevel: Boolean = false
) : Serializable
