/*
 * Outcome of one dispatch: a status code, which is zero until set, and a JSON payload.
 */
package com.garvabex.parents.hybrid

import org.json.JSONObject

class HybridResult {
    var stateCode: Int = 0
    var data: JSONObject = JSONObject()

}
