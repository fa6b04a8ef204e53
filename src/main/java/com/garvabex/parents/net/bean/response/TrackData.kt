/*
 * Immutable, Java-serializable record of eight string fields.
 */
package com.garvabex.parents.net.bean.response

import java.io.Serializable

/**
 * Every property defaults to an empty string, so any subset may be supplied by name.
 */
data class TrackData(
        val PythonClassStat: String = "",
        val ScratchAnnualLowClassStat: String = "",
        val ScriptL1FirstOrderSkuName: String = "",
        val ScratchAnnualHighClassStat: String = "",
        val ScratchL1LowClassStat: String = "",
        val id: String = "",
        val ScratchL1highClassStat: String = "",
        val ScriptL1FirstOrderChannelType:String = ""
): Serializable
