/*
 * Pairs a fixed message with a replaceable typed body and status.
 */
package com.sellelio.network.callback

data class AppCallback <T>(val msg:String,
        var body: T,
        var status:Int)
