package com.garvabex.parents.rx

import com.garvabex.parents.base.LogUtils
import com.garvabex.parents.base.exception.ApiException
import com.garvabex.parents.base.rx.Optional
import com.garvabex.parents.net.BaseResponse
import io.reactivex.Observable

/**
 * Logs the error of a request stream; the returned Observable carries the logging step.
 */
fun <T> doOnError(observable: Observable<T>): Observable<T> =
    observable.doOnError { LogUtils.e("DataTransformUtil", it.toString()) }

object DataTransformUtil {

    /**
     * 对 BaseResponse 的data包装结果进行转换
     * @param observable ：Observable<BaseResponse<T>> 的实例
     * @return Observable<Optional<T>> ： Optional 包装的 data
     */
    fun <T> transformData(observable: Observable<BaseResponse<T>>): Observable<Optional<T>> {
        // A failed response is thrown as ApiException, so it reaches onError with its msg and code
        // instead of being emitted.
        return doOnError(observable).compose {
            it.map { response ->
                if (!response.isSuccess()) {
                    throw ApiException(response.msg(), response.code())
                } else {
                    // Optional lets a null data pass through, since RxJava 2 does not allow null
                    // items.
                    Optional(response.data())
                }
            }
        }
    }
}
