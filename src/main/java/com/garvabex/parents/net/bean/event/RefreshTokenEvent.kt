package com.garvabex.parents.net.bean.event

/**
 * Posted when the app comes back to the foreground; MainActivity then refreshes the login token.
 */
class RefreshTokenEvent
