/*
 * Wraps a view or list in ClickObservable and throttles clicks, so onclick runs at most once per
 * 500 ms window.
 */
package com.garvabex.parents.base

import android.view.View
import android.widget.AbsListView
import io.reactivex.Observable
import java.util.concurrent.TimeUnit

class DealDoubleClickHelper {

    companion object {
        private const val CLICK_DELAY_TIME: Long = 500

        /**
         * throttleFirst keeps the first click of each window: clicks at 0, 300 and 600 ms run
         * onclick at 0 and 600 only. The listener replaces any click listener already on the view.
         */
        fun click(view: View, onclick: () -> Unit) {
            Observable.create(ClickObservable(view))
                .throttleFirst(CLICK_DELAY_TIME, TimeUnit.MILLISECONDS)
                .subscribe({
                    onclick()
                }, { it.printStackTrace() })
        }

        fun listItemClick(listView: AbsListView, onclick: () -> Unit) {
            Observable.create(ClickObservable(listView))
                .throttleFirst(CLICK_DELAY_TIME, TimeUnit.MILLISECONDS)
                .subscribe({
                    onclick()
                }, { it.printStackTrace() })
        }
    }

}
