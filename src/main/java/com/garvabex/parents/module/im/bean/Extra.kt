/*
 * Unlike its sibling beans it is not Serializable, and classInfo and audioLen must be non-null
 * strings.
 */
package com.garvabex.parents.module.im.bean

data class Extra(
    // 班级信息
    var classInfo: String,
    // 语音长度
    var audioLen: String,
    // 章节信息
    var learningInfo: LearningInfo?,
    // 在线情况
    var onlineStatus: OnlineStatus?
)
