/*
 * Turns any object into a signed JSON request body. toRequestBody serializes the object with Gson
 * and reads it back as a key-sorted TreeMap. secretData then builds a signature string from those
 * entries and stores its MD5 under "datasign" before serializing the map again. Because the
 * TreeMap sorts its keys, the signed text depends only on keys and values, not on the order of the
 * object's fields.
 */
package com.selledex.spzhwz.bean

import android.util.Log
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.math.BigInteger
import java.security.MessageDigest
import java.util.TreeMap
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

object ConvertObjectToMap {
    private val gson by lazy { Gson() }

    // Signs every entry except "fileopenpwd" into "datasign" and sends the map as a JSON body
    private fun secretData(map: TreeMap<String, Any>): RequestBody {
        val dataSign = StringBuilder()
        // Entries come in sorted key order, so {b=2, a="x"} builds "&a=x&b=2".
        for (entry in map.entries) {
            if ("fileopenpwd" == entry.key) {
                continue
            }
            dataSign.append("&")
                    .append(entry.key)
                    .append("=")
                    .append(toJson(entry.value))
        }
        // deleteCharAt(0) drops the leading "&". On an empty map, or one holding only
        // "fileopenpwd", the builder is empty and this throws StringIndexOutOfBoundsException.
        dataSign.deleteCharAt(0).append("SIGN_SALT_PLACEHOLDER")
        // "datasign" is put in only after signing, so it is sent in the JSON but is not part of
        // the signed text.
        map["datasign"] = Md5(dataSign.toString())
        val data = gson.toJson(map)
        return data.toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
    }

    private fun toJson(value: Any?): Any {
        var v = value
        // Gson reads JSON numbers into a map as Double, so numbers are truncated here: 3.0 signs
        // as 3 and 2.7 as 2. Nested maps and lists are signed as their JSON text.
        if (value !is Long && value !is String && value !is Int && value !is Boolean) {
            if (value is Float) {
                v = value.toInt()
            } else if (value is Double) {
                v = value.toInt()
            } else {
                v = gson.toJson(value)
            }
        }
        return v!!
    }

    /**
     * MD5加密
     *
     * @param content -- 待加密内容
     * @return md5
     */
    fun Md5(content: String?): String {
        try {
            val digest = MessageDigest.getInstance("MD5")
            //传入要加密的字符串
            digest.update((content ?: "").toByteArray())
            //  得到 byte类型结果
            return BigInteger(1, digest.digest()).toString(16).padStart(32, '0')
        } catch (e: Exception) {
            throw RuntimeException("MD5加密错误: " + e.message, e)
        }
    }

    /**
     * The anonymous TypeToken subclass keeps the reified T with its type arguments, so Gson builds
     * a TreeMap<String, Any> and not a raw type.
     */
    inline fun <reified T> Gson.fromJson(json: String): T = fromJson(json, object : TypeToken<T>() {

    }.type)

    fun <T : Any> toRequestBody(data: T): RequestBody {
        Log.i("TAG", "toRequestBody: " + data)
        //object类型set值为map
        val json = gson.toJson(data)
        Log.i("TAG", "toRequestBody122: " + json)
        val jsonMap = gson.fromJson<TreeMap<String, Any>>(json)
        Log.i("TAG", "toRequestBody22: " + jsonMap)
        return secretData(jsonMap)
    }
}
