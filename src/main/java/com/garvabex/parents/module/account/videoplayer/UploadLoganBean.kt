/*
 * Mutable holder, every field optional, of chapter, unit and course ids, error codes and text, a
 * URL and an event name.
 */
package com.garvabex.parents.module.account.videoplayer

data class UploadLoganBean(
    var chapterId: Int? = null,
    var unitId: Int? = null,
    var courseId: Int? = null,
    var chapterType: Int? = null,
    var errorCode: Int? = null,
    var secondaryCode: Int? = null,
    var errorInfo: String? = "",
    var url: String? = null,
    var eventName: String? = null
)
