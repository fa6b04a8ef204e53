package com.garvabex.parents.net.bean.response

import java.io.Serializable

/**
 * 验收题
 * @param avatar 头像
 * @param description 描述
 * @param externalExamName 外化验收标识
 * @param externalId 外化验收标识
 * @param id id
 * @param name 名称
 * @param type 类型
 */
data class ExamInfo(
    val avatar: String,
    val description: String,
    val externalExamName: String,
    val externalId: Int,
    val id: Int,
    val name: String,
    val type: String
) : Serializable
