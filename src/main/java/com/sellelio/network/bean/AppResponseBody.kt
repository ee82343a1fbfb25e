/*
 * Wraps a typed payload with a code, message and timestamp, plus optional error fields set
 * afterward.
 */
package com.sellelio.network.bean

data class AppResponseBody<T>(val data:T,
                              val code:Int=-1,
                              val msg:String,
                              val timestamp: Long) {
    var error:String=""
    var message:String=""
    var path :String =""
    var status:Int = -1

    /**
     * Error, message, path and status are body properties, so equals, hashCode, toString and copy
     * ignore them.
     */
    constructor(data: T,
                code: Int,
                msg: String,
                timestamp: Long,
                error: String,
                message: String,
                path: String,
                status: Int) : this(data, code, msg, timestamp) {
        this.error = error
        this.message = message
        this.path = path
        this.status = status
    }
}
