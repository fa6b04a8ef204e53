/*
 * Shared mutable state: a chapter list and a list of Long values, both empty at start.
 */
package com.garvabex.parents.commondata

import com.garvabex.parents.net.bean.response.ChapterInfo

class ChapterPaths{
    companion object {
        var chapterList:ArrayList<ChapterInfo> = arrayListOf()
        var enterChapterTimeList: ArrayList<Long> = arrayListOf()
    }
}
