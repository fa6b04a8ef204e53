/*
 * Defines three distinct integer type codes, 0 to 2; LevelItem itself holds no state.
 */
package com.garvabex.parents.net.bean.response

/**
 * @desc LevelItem
 */

class LevelItem {
    companion object {
        const val TYPE_HEADER = 0
        const val TYPE_CONTENT = 1
        const val TYPE_NEAREST = 2
    }
}
