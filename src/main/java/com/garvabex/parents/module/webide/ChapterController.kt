/*
 * Makes the chapter detail panel and its mask visible and fills the panel with chapter data. The
 * view changes are posted through runOnUiThread, so this method can be called from any thread.
 */
package com.garvabex.parents.module.webide

import android.app.Activity
import android.view.View
import com.garvabex.parents.net.bean.response.ChapterInfo
import com.garvabex.parents.widget.chapter.ChapterDetailView

class ChapterController {
    companion object {
        fun showChapter(
            activity: Activity,
            chapterView: ChapterDetailView,
            maskView: View,
            chapterInfo: List<ChapterInfo>?
        ) {
            activity.runOnUiThread {
                // A null list leaves both views as they are. An empty list still shows them, with
                // no data.
                chapterInfo?.let {
                    chapterView.visibility = View.VISIBLE
                    maskView.visibility = View.VISIBLE
                    chapterView.setData(chapterInfo)
                }
            }
        }
    }
}
