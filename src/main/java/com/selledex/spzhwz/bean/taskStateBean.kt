/*
 * Carries a device's task-state fields and converts itself into an OkHttp request body.
 */
package com.selledex.spzhwz.bean

import okhttp3.RequestBody

data class taskStateBean(
    var deviceid: String,
    var timestamp: Long = System.currentTimeMillis() / 1000,
    var tasktag: String,
    var productinfo: String = "596A5AE45864DBFDCF4CC7CAEAEC8530F3FC5E3F707B9255",
    var ifshowtxt: Int = 1
){
    fun toRequestBody(): RequestBody {
        return ConvertObjectToMap.toRequestBody(this)
    }

}
