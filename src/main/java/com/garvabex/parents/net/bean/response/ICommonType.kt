/*
 * Declares a single read-only integer item type for implementing classes to supply.
 */
package com.garvabex.parents.net.bean.response

interface ICommonType {
    val itemType: Int
}
