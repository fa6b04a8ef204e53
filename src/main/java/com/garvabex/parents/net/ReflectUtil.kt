package com.garvabex.parents.net

import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

/**
 * Reads the type argument a callback subclass gives its generic superclass.
 */
object ReflectUtil {

    /**
     * The first type argument of the nearest parameterized superclass; Any when there is none.
     */
    fun findNeedClass(cls: Class<*>): Type {
        var c: Class<*>? = cls
        while (c != null) {
            val type = c.genericSuperclass
            if (type is ParameterizedType) return type.actualTypeArguments[0]
            c = c.superclass
        }
        return Any::class.java
    }

    /**
     * The raw class of that type argument when it is itself parameterized, else null.
     */
    fun findRawType(cls: Class<*>): Type? = (findNeedClass(cls) as? ParameterizedType)?.rawType
}
