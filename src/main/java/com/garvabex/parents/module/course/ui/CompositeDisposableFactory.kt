/*
 * Returns a fresh, empty RxJava CompositeDisposable every time this function is invoked.
 */
package com.garvabex.parents.module.course.ui

import io.reactivex.disposables.CompositeDisposable

internal object CompositeDisposableFactory : () -> CompositeDisposable {
    override fun invoke(): CompositeDisposable = CompositeDisposable()
}
