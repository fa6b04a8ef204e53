/*
 * Mutable request body whose two constructors fill different field subsets, leaving the rest at 0,
 * false, empty or null.
 */
package com.garvabex.parents.net.bean.response

import com.garvabex.parents.base.user.UserManager

open class MortonRequestBody {
    var unitId = 0
    var unitShowName: String? = null
    var useHomeworkStatus = false
    /**
     * Read from UserManager once, when the object is created, not when the request is sent.
     */
    var userId = UserManager.getInstance().userId
    var client = ""
    var subjectId = 0
    var templateId = 0
    var levelId = 0
    var pages: List<String>? = null
    var courseCategoryId: IntArray? = null

    /**
     * Page-based form with a caller-supplied client; courseCategoryId stays null.
     */
    constructor(
        subjectId: Int, templateId: Int,
        levelId: Int, pages: List<String>, client: String
    ) {
        this.subjectId = subjectId
        this.templateId = templateId
        this.levelId = levelId
        this.pages = pages
        this.client = client
    }

    /**
     * Fixes client to parent; templateId, levelId and pages keep their defaults.
     */
    constructor(subjectId: Int, courseCategoryId: IntArray) {
        this.subjectId = subjectId
        this.courseCategoryId = courseCategoryId
        client = "parent"
    }
}
