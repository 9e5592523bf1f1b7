/*
 * Base class for API responses; a response counts as a success only when code is 10000.
 */
package com.selledex.spzhwz.bean

open class RCApiData {
    open var code = 0

    open var message = ""

    open var requestUrl = ""

    fun isSuccess(): Boolean {
        return code == 10000
    }
}
