package com.garvabex.parents.net.bean.response

import java.io.Serializable

/**
 * 闯关任务
 */
data class QuestionInfo(
    val answer: String,//答案
    val answerContent: String,//解析
    val answerUrl: String,
    val appAnswerUrl: String,
    val appPicUrl: String,
    val audioUrl: String,
    val challengeDesc: String,//闯关要求
    val columns: Int,
    val content: String,//题目描述
    val contentPic: String,
    val description: String,
    val id: Int,
    val input: String,
    val jobCard: String,
    val language: String,
    val memory: String,
    val myStatus: Int,
    val output: String,
    val picLeft: String,
    val picRight: String,
    val picUrl: String,
    val presetAnswer: String,
    val presetCode: String,
    val projectUrl: String,
    val questionType: Int,//题目类型
    val regular: String,
    val showType: String,
    val signType: String,
    val tips: String,
    val title: String,
    val totalScore: Int,
    val userTime: String
) : Serializable
