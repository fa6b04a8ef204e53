/*
 * Sorts object keys recursively through arrays and objects; primitives and JSON null are left as
 * they are.
 */
package com.garvabex.oss.utils

import com.google.gson.JsonElement

class JsonUtils {
    companion object {
        /**
         * Reorders the keys of every object in the tree alphabetically, in place.
         */
        fun sort(element: JsonElement?) {
            when {
                element == null -> return
                element.isJsonArray -> element.asJsonArray.forEach { sort(it) }
                element.isJsonObject -> {
                    val obj = element.asJsonObject
                    // Entries are copied first, because the object changes while they are used.
                    val entries = obj.entrySet().sortedBy { it.key }.map { it.key to it.value }
                    // Removing every key and adding the keys back in order reorders them, since
                    // JsonObject keeps insertion order.
                    entries.forEach { obj.remove(it.first) }
                    entries.forEach { (key, value) -> sort(value); obj.add(key, value) }
                }
            }
        }
    }
}
