/*
 * Stores and reads single values in one private SharedPreferences file, used as a Kotlin property
 * delegate keyed by `name`. Reads pick a getter from the runtime type of `default`, and writes
 * pick a putter from the runtime type of the value. Long, String, Int, Boolean and Float use the
 * native preference types. A HashMap is saved as a JSON array of single-key objects. Any other
 * value is saved as Base64 text of Java serialization. All instances share the lazily created
 * `prefs` in the companion, and every write is committed with `apply`.
 */
package com.garvabex.parents.base.user

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import android.util.Base64
import com.garvabex.parents.base.AppParamsImpl
import com.garvabex.parents.base.LogUtils
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.InputStream
import java.io.InvalidClassException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.Serializable
import kotlin.reflect.KProperty
import org.json.JSONArray
import org.json.JSONObject

class PreferenceHelper<T>(val name: String, private val default: T) {

    companion object {
        private const val file_name = "pelvibex_project_file"


        //1、这里 使用 lazy 方式初始化
        private val prefs: SharedPreferences by lazy {
            // Created on first access, so the `AppParamsImpl` context must be available by then;
            // after that every helper instance uses this one file.
            AppParamsImpl.get().p.context().getSharedPreferences(file_name, Context.MODE_PRIVATE)
        }

        /**
         * 清除所有存储信息
         */
        fun clearPreference() {
            prefs.edit().clear().apply()
        }

        /**
         * 指定删除
         */
        fun clearPreference(vararg key: String) {
            // One editor collects all removals into a single `apply`; keys that are not present
            // are ignored.
            val editor = prefs.edit()
            key.forEach {
                editor.remove(it)
            }
            editor.apply()
        }

    }

    //2、 调用 getSharedPreferences 方法，写读放触发 value 为参数传进去的 initValue 的 getXXX 方法
    public operator fun getValue(thisRef: Any?, property: KProperty<*>): T =
            getSharedPreferences(name, default)

    //3、调用 putSharedPreferences 方法
    public operator fun setValue(thisRef: Any?, property: KProperty<*>, value: T) =
            putSharedPreferences(name, value)

    //4、判断参数类型，然后调用 editor.putXXX 方法存储
    private fun <T> putSharedPreferences(name: String, value: T) = with(prefs.edit()) {

        // The branch follows the runtime type of `value`. Only a HashMap takes the JSON path;
        // other Map types fall to the serialization branch. A null value reaches `else`, and
        // `serializableObj` turns it into an empty string.
        when (value) {
            is Long -> putLong(name, value)
            is String -> putString(name, value)
            is Int -> putInt(name, value)
            is Boolean -> putBoolean(name, value)
            is Float -> putFloat(name, value)
            is HashMap<*, *> -> putString(name, convertMapToString(value as Map<String, Any>))
            else -> {
                putString(name, serializableObj(value))
            }
        }.apply()
    }

    //5、判断参数的类型 调用 prefs getXXX 方法
    @SuppressLint("ApplySharedPref")
    @Suppress("UNCHECKED_CAST")
    private fun <T> getSharedPreferences(name: String, default: T): T = with(prefs) {
        // `default` decides both the stored type that is read and the fallback. For example,
        // `PreferenceHelper("age", 0)` reads with `getInt` and returns 0 when the key is missing.
        val res: Any? = when (default) {
            is Long -> getLong(name, default)
            is String -> getString(name, default) ?: default
            is Int -> getInt(name, default)
            is Boolean -> getBoolean(name, default)
            is Float -> getFloat(name, default)
            is Map<*, *> -> {
                try {
                    // A missing key reads as "[]", which converts to an empty map.
                    convertStringToMap(getString(name, JSONArray().toString()) ?: JSONArray().toString())
                } catch (e: Exception) {
                    // Text that cannot be parsed is removed, so later reads start from an empty
                    // map instead of failing again.
                    clearPreference(name)
                    HashMap<String, Any>()
                }
            }
            else -> doSerialization(this.getString(name, serializableObj(default)) ?: serializableObj(default)) ?: default

        }
        // Unchecked cast: the result has the type of `default`'s branch, or whatever object
        // deserialization produced.
        res as T
    }

    /**
     * 序列化object对象
     *
     * @param obj
     * @return String
     */
    private fun <A> serializableObj(obj: A): String {

        // Null returns an empty string, and a non-Serializable object throws instead of being
        // stored.
        if (obj != null && obj is Serializable) {
            val baos = ByteArrayOutputStream()
            val oos = ObjectOutputStream(baos)
            oos.writeObject(obj)
            // `Base64.DEFAULT` may insert line breaks, and `doSerialization` decodes with the same
            // flag so that it accepts them.
            var serStr: String = Base64.encode(baos.toByteArray(), Base64.DEFAULT).toString(charset("UTF-8"))

            oos.close()
            baos.close()
            return serStr
        } else if (obj != null) {
            throw IllegalArgumentException("the obj must implement Serializble")
        }
        return ""
    }


    /**
     * 反序列化 String
     *
     * @param str
     * @return Object
     */
    private fun <A> doSerialization(str: String): A? {
        var bis: InputStream? = null
        var ois: InputStream? = null
        try {

            // Any failure is logged and returns null, and the caller then falls back to `default`.
            // This includes malformed Base64, or an empty string that decodes to no bytes so
            // `ObjectInputStream` cannot read a header.
            val redStr: ByteArray = Base64.decode(str, Base64.DEFAULT)

            // 反序列化
            bis = ByteArrayInputStream(redStr)
            ois = ObjectInputStream(bis)
            val dataObj: A = ois.readObject() as A
            bis.close()
            ois.close()
            return dataObj
        } catch (e: Exception) {
            LogUtils.e("doSerialization", e.message + e)
            // Only an `InvalidClassException` on the "user_info_content" key calls
            // `tokenInvalid(false)`; other failures are only logged.
            if (e is InvalidClassException && name == "user_info_content") {
                AppParamsImpl.get().a.tokenInvalid(false)
            }
        } finally {
            bis?.close()
            ois?.close()
        }
        return null
    }

    /**
     *  判断是否包含数据
     */
    public fun contains(key: String): Boolean {
        // Checks the whole shared file, independent of this instance's `name`.
        return prefs.contains(key)
    }

    /**
     * 获取所有参数
     */
    public fun getAll(): Map<String, *> {
        // Returns every entry in the shared file, not just this delegate's key.
        val all = prefs.all
        return all
    }

    /**
     * Each entry becomes its own one-key object, so {a=1, b="x"} becomes [{"a":1},{"b":"x"}].
     */
    private fun convertMapToString(data: Map<String, Any>): String {
        val jsonArray = JSONArray()
        for (key in data.keys) {
            val obj = JSONObject()
            obj.put(key, data[key])
            jsonArray.put(obj)
        }
        return jsonArray.toString()
    }

    /**
     * Reverses `convertMapToString` by merging every key of every object into one map, where a
     * repeated key keeps its last value. Values stay as org.json types.
     */
    private fun convertStringToMap(value: String): Map<String, Any> {
        val jsonArray = JSONArray(value)
        val map = HashMap<String, Any>()
        var i = 0
        val length = jsonArray.length()
        if (length > 0) {
            do {
                val jSONObject = jsonArray.getJSONObject(i)
                // `names()` returns null for an empty object, which is then skipped.
                @Suppress("UNCHECKED_CAST") val jSONArray = jSONObject.names() as? JSONArray
                var i2 = 0
                if (jSONArray != null) {
                    val length2 = jSONArray.length()
                    if (length2 > 0) {
                        do {
                            val string = jSONArray.getString(i2)
                            map[string] = jSONObject[string]
                            i2++
                        } while (i2 < length2)
                    }
                }
                i++
            } while (i < length)
        }
        return map
    }

}
