/*
 * Code message where all three strings are required, and hasLineNum is a String rather than a
 * Boolean.
 */
package com.garvabex.parents.module.im.bean

import java.io.Serializable

data class CodeMsg(
    var language: String,
    var hasLineNum: String,
    var url: String
): Serializable {

}
