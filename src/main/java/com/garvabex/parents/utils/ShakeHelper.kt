package com.garvabex.parents.utils

import android.app.Activity

/** Shake helper bound to an activity; MainActivity only creates it (lazily, unused). */
class ShakeHelper(val activity: Activity)
