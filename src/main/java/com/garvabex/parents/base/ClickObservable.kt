/*
 * Turns a click or item-click listener into an RxJava source. The listener is installed at
 * construction and forwards each click to the emitter that last subscribed, also passing it to
 * HTAutoTrackHelper.
 */
package com.garvabex.parents.base

import android.view.View
import android.widget.AbsListView
import com.garvabex.data_track.aspect.HTAutoTrackHelper
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

class ClickObservable : ObservableOnSubscribe<View> {
    private var mEmitter: ObservableEmitter<View>? = null

    constructor(view: View) {
        view.setOnClickListener {
            // Until subscribe runs, mEmitter is null and clicks are not emitted, though tracking
            // still happens.
            mEmitter?.onNext(view)
            HTAutoTrackHelper.trackViewOnClick(it)
        }
    }

    constructor(view: AbsListView) {
        // Here view is the clicked item's view, and that is what gets emitted.
        view.setOnItemClickListener { parent, view, position, id ->
            mEmitter?.onNext(view)
            HTAutoTrackHelper.trackListView(parent,view,position)
        }
    }

    override fun subscribe(e: ObservableEmitter<View>) {
        this.mEmitter = e
    }
}
