/*
 * Read-only contract shared by unit beans, implemented by LevelUnitItem below.
 */
package com.garvabex.parents.net.bean.response

/**
 * unit bean 的公共接口
 */
interface LevelUnitBaseItem {
    val unitId: Int
    val id: Int
    val name: String
    val avatar: String
    val description: String
    val locked: Boolean
    val classId: Int
}
