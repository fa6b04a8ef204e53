/*
 * Response model for one content item's details: video and audio addresses from several hosts with
 * separate mobile variants, exam and question data, and settings for a coding challenge with
 * answers, preload code, grading URLs and task text.
 */
package com.garvabex.parents.net.bean.response

import java.io.Serializable

/**
 * Every parameter is a non-null type with no default, so each field must be supplied. Mobile
 * fields such as mobileAliUrl, mobileQiniuUrl and appTaskCard are var and can be reassigned after
 * construction. Java serialization of an instance succeeds only if its ExamInfo and Question
 * values are serializable too.
 */
data class DetailInfo(
    var audioUrl: String,
    val aliUrl: String,            //阿里url
    var mobileAliUrl: String,      //阿里移动端url
    val avatar: String,
    val description: String,
    val id: Int,
    val name: String,
    val polyvUrl: String,
    val qiniuUrl: String,          //七牛url
    var mobileQiniuUrl: String,    //七牛移动端url
    val videoType: String,
    var Exam: ExamInfo,
    var questions: List<Question>,
    var answer: String,
    var mobileAnswer: String,         //移动端答案
    var challengeModeType: String,    //挑战模式类型
    var commitButton: String,         //提交
    var correctType: String,          //判题类型
    var defaultOpenFile: String,
    var descPicture: String,          //移动端预览图
    var fileUploaded: Boolean,        //是否已经上传完成
    var grammarJudgementUrl: String,  //判题url
    var ideType: String,              //操作台类型
    var keyboardType: String,         //键盘类型
    var language: String,
    var ojProblemId: Int,             //oj问题id
    var playerUrl: String,            //视频url
    var preloadCodeUrl: String,       //预加载代码
    var mobileProjectUrl: String,     //移动端预加载代码
    var projectUrl: String,           //workbench预加载代码
    var taskCard: String,             //题干内容
    var appTaskCard: String,          //针对移动端的题干内容
    var tipsUrl: String,              //提示
    var type: Int,
    var videoRecord: Int
) : Serializable
