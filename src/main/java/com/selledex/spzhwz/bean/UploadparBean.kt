/*
 * Holds the parameters of a file-processing request, with defaults for a speech-to-text task. It
 * turns them into an OkHttp RequestBody by passing the whole object to ConvertObjectToMap.
 */
package com.selledex.spzhwz.bean

import okhttp3.RequestBody

/**
 * Only filename has no default, so it is the one required argument. The timestamp is taken at
 * construction: milliseconds divided by 1000, then cut to Int, so 1700000000123 ms gives
 * 1700000000.
 */
data class UploadparBean(
    var tasktype: String = "voice2text",//任务类型 语音识别
    var limitsize: Int = 5120,//默认限制大小
    val filename: String,//文件名称
    var filecount: Int = 1,//要处理几个文件
    var isshare: Int = 0, //结果文件是否共享
    var timestamp: Int = (System.currentTimeMillis() / 1000).toInt(), //时间戳 秒为单位
    var softversion: String = "1.0.0.0", //调用app的版本
    var softname: String = "spzhwz", //调用app的包名
    var machineid: String = "12306", //手机唯一标识
    var productid: Int = 656, //产品id
    var fileversion: String? = null,
    /**
     * 转换结果的格式
     * */
    var outputfileextension: String? = "txt",

    /**
     * 需要的页数
     * */
    var pagerange: String? = null,
    var usertoken: String? = null,
    var account: String? = null,
    var parainfo: String? = null,
    var picturequality: String? = null,
    /**
     * 翻译的源语言
     */
    var fanyi_from: String? = null,
    /**
     * 要翻译成的语言
     */
    var fanyi_to: String? = null,
    var pictureforecolor: String? = null,

    /**
     * 图片的背景颜色
     */
    var picturebackcolor: String? = null
) {
    /**
     * Builds a new body from the object's current values on each call, so changes made to the var
     * fields are included.
     */
    fun toRequestBody(): RequestBody {
        return ConvertObjectToMap.toRequestBody(this)
    }

}
