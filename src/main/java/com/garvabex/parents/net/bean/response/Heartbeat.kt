package com.garvabex.parents.net.bean.response

/**
 * Heartbeat settings of an experiment: the seconds between two heartbeats.
 */
data class Heartbeat(val interval: Int)
