package com.garvabex.parents.net.bean.response

/** Channel-specific extras of a Ping++ charge; no caller reads any of them. */
class Extra
