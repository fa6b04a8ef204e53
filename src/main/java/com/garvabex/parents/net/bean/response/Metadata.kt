package com.garvabex.parents.net.bean.response

/** Merchant metadata of a Ping++ charge (declared here so it is not kotlin.Metadata); no caller reads it. */
class Metadata
