/*
 * Wraps any value, and Java serialization fails if msg holds a non-Serializable object.
 */
package com.garvabex.parents.module.im.bean

import java.io.Serializable

data class CustomMsg (
    var msg: Any? = null
): Serializable {
}
