/*
 * Keeps a shared, mutable chapter list in a companion object and tracks progress through the
 * isFinish, isCurrent and reCurrent flags on each ChapterInfo. assembleData builds a list from raw
 * chapters and learned records. The lookup helpers read currentChapterInfo, and the mask helpers
 * change its items in place, so anyone holding the same items sees those changes.
 */
package com.garvabex.parents.commondata

import com.garvabex.parents.net.bean.response.ChapterInfo
import com.garvabex.parents.net.bean.response.ChapterLearnedBean

class ChapterInfos{
    companion object {
        var status = 1
        var currentChapterInfo: List<ChapterInfo> = emptyList()

        /**
         * Returns the last item with isCurrent set, or null if there is none; the loop does not
         * stop at the first match.
         */
        fun getCurrentChapter(): ChapterInfo? {
            var currentChapter: ChapterInfo? = null
            currentChapterInfo?.forEach {
                if (it.isCurrent) {
                    currentChapter = it
                }
            }
            return currentChapter
        }

        /**
         * Returns the index of the first item marked reCurrent or isCurrent. An empty list or no
         * match also gives 0, the same result as a match at the first item.
         */
        fun getCurrentPosition(): Int {
            val itemList = currentChapterInfo
            itemList?.forEachIndexed { index: Int, chapterData: ChapterInfo ->
                if (chapterData.reCurrent || chapterData.isCurrent) {
                    return index
                }
            }
            return 0
        }

        /**
         * Scans backward for the last item whose itemType is PROJECT and returns null if there is
         * none.
         */
        fun getLastChapter(): ChapterInfo? {
            currentChapterInfo?.let {
                var index = it.size - 1
                while (index >= 0) {
                    if (it[index].itemType == "PROJECT") {
                        return it[index]
                    }
                    index--

                }
            }
            return null
        }

        fun getLastChapters(): ChapterInfo? {
            currentChapterInfo?.let {
                val index = it.size - 1
                if (index >= 0) {
                    return it[index]
                }
            }
            return null
        }

        /**
         * Matches by id, so chapter need not be the same instance. Returns null when the id is
         * missing or belongs to the last item. With ids [3,5,8], passing id 5 gives the item with
         * id 8.
         */
        fun getNextChapter(chapter: ChapterInfo): ChapterInfo? {
            var nextChapter: ChapterInfo? = null
            var length = currentChapterInfo.size
            currentChapterInfo?.forEachIndexed { index, chapterInfo ->
                if (chapter.id == chapterInfo.id) {
                    if (index != length - 1) {
                        nextChapter = currentChapterInfo[index + 1]
                    }
                }
            }
            return nextChapter
        }


        /**
         * Marks the chapter with chapterId as finished and makes the next item current; the
         * returned list is currentChapterInfo itself, changed in place.
         */
        fun maskChapterInfo(chapterId: Int): List<ChapterInfo> {
            var currentIndex = -1
            currentChapterInfo.forEachIndexed { index, chapterInfo ->
                if (chapterInfo.id == chapterId) {
                    chapterInfo.isCurrent = false
                    chapterInfo.isFinish = true
                    chapterInfo.reCurrent = false
                    currentIndex = index
                }
            }

            // If no id matches or the chapter is last, no item becomes current.
            if (currentIndex != -1 && currentIndex != currentChapterInfo.size - 1) {
                currentChapterInfo[currentIndex + 1].isCurrent = true
                currentChapterInfo[currentIndex + 1].isFinish = false
                currentChapterInfo[currentIndex + 1].reCurrent = false
            }
            return currentChapterInfo
        }

        fun getChaptById(id:Int):ChapterInfo?{
            var chapterInfos:ChapterInfo?=null
            currentChapterInfo?.forEach {
                if (it.id == id){
                    chapterInfos = it
                }
            }
            return chapterInfos
        }

        /**
         * Sets reCurrent only on the item with the given id, and only when the passed chapter is
         * not current; every other item is cleared.
         */
        fun maskRecurrentChapterInfo(chapter: ChapterInfo){
            currentChapterInfo?.let {
                for (chapterInfo in it) {
                    if (chapter.id == chapterInfo.id && !chapter.isCurrent) {
                        chapterInfo.reCurrent = true
                    } else {
                        chapterInfo.reCurrent = false
                    }
                }
            }
        }

        fun clearRecurrent(){
            currentChapterInfo?.let {
                for (chapterInfo in it) {
                    chapterInfo.reCurrent = false
                }
            }
        }

        /**
         * 组装数据
         */
        fun assembleData(
            chapterInfo: List<ChapterInfo>,
            datas: List<ChapterLearnedBean>?
        ): List<ChapterInfo> {
            // Drops hidden and TRANSITION items and marks every chapter that has a learned record
            // as finished. The input items are changed in place, and the same objects are
            // returned.
            val chapterInfos = arrayListOf<ChapterInfo>()
            chapterInfos.clear()
            //用于所有的数据
            for (data in chapterInfo) {
                if (!data.hide) {
                    if (data.itemType != "TRANSITION") {
                        chapterInfos.add(data)
                    }
                }
            }
            if (datas != null && datas.size > 0) {
                if (chapterInfos.size > 0) {
                    for (chapterData: ChapterInfo in chapterInfos) {
                        for (data in datas) {
                            //标识已经学习过的
                            if (data.chapterId == chapterData.id) {
                                chapterData.isFinish = true
                            }
                        }
                    }
                    // If the first item is finished, every unfinished item right after a finished
                    // one becomes current, so gaps can give several; finish flags [T,F,T,F] make
                    // items 1 and 3 current. Otherwise only the first item is set current.
                    if (chapterInfos[0].isFinish) {
                        chapterInfos.forEachIndexed { index, data ->
                            if (index > 0) {
                                if (chapterInfos[index - 1].isFinish && !data.isFinish) {
                                    data.isCurrent = true
                                }
                            }
                        }
                    } else {
                        chapterInfos[0].isCurrent = true

                    }
                }
            } else if (chapterInfos.size > 0) {
                chapterInfos[0].isCurrent = true
            }

            return chapterInfos
        }
    }
}
