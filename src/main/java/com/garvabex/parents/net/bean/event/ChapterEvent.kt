/*
 * Event carrying an optional Chapter that stays null when the constructor is called without one.
 */
package com.garvabex.parents.net.bean.event

import com.garvabex.parents.net.bean.response.Chapter

data class ChapterEvent(val chapter: Chapter? = null)
