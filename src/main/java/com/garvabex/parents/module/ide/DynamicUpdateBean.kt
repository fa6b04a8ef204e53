/*
 * Serializable holder pairing a version number with an optional URL.
 */
package com.garvabex.parents.module.ide

import java.io.Serializable

data class DynamicUpdateBean(
    var version: Long,
    var url: String?
) : Serializable
