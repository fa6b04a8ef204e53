/*
 * Declares the contract for reporting learning progress from the video screen.
 */
package com.garvabex.parents.module.account.contract

import com.garvabex.parents.base.impl.IBaseView
import com.garvabex.parents.base.impl.IPresenter
import com.garvabex.parents.net.bean.response.LearningProgressResponse

class VideoContract {
    interface View : IBaseView {
        fun onSendProgressSuccess(learningProgressResponse: LearningProgressResponse)
    }

    interface Presenter : IPresenter {
        /**
         * Takes four integer ids and a chapter type. On success the view receives a
         * LearningProgressResponse.
         */
        fun sendProgress(
            courseId: Int, unitId: Int, chapterId: Int, classId: Int, chapterType: String
        )
    }
}
