/*
 * Unwraps BaseResponse streams: a successful reply becomes its data wrapped in Optional, and any
 * other reply ends the stream with an ApiException carrying its message and code.
 */
package com.garvabex.parents.net

import com.garvabex.parents.base.exception.ApiException
import com.garvabex.parents.base.rx.Optional
import io.reactivex.Observable

/**
 * - description: 获取data数据
 */

object DataTransformUtil {

    fun <T> transformData(observable: Observable<BaseResponse<T>>): Observable<Optional<T>> {
        return observable.compose { upstream ->
            upstream.map { t ->
                if (t.isSuccess()) {
                    Optional(t.data())
                } else {
                    throw ApiException(t.msg(),t.code())
                }
            }
        }
    }
}
