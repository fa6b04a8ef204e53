/*
 * Abstract request callback: a subclass supplies the four lifecycle hooks, and the type for T is
 * resolved by ReflectUtil from the runtime subclass.
 */
package com.garvabex.parents.net.core.callback

import com.garvabex.parents.base.exception.ApiException
import com.garvabex.parents.net.ReflectUtil
import java.lang.reflect.Type

abstract class CallBack<T> : IType<T> {

    override fun getType(): Type {
        return ReflectUtil.findNeedClass(javaClass)
    }

    /**
     * Open and nullable, so a subclass may override it.
     */
    open fun getRawType(): Type? {
        return ReflectUtil.findRawType(javaClass)
    }

    /**
     * 开始执行
     */
    abstract fun onStart()
    /**
     * 抛出异常
     */
    abstract fun onError(e: ApiException)
    /**
     * 成功回调
     */
    abstract fun onSuccess(data: T?)
    /**
     * 结束
     */
    abstract fun onCompleted()

}
