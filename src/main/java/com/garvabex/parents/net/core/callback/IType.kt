package com.garvabex.parents.net.core.callback

import java.lang.reflect.Type

/**
 * Gives the type a request callback expects.
 */
interface IType<T> {
    fun getType(): Type
}
