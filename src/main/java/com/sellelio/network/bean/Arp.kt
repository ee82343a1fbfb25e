/*
 * Mutable envelope of a typed payload, code, timestamp and msg defaulting empty.
 */
package com.sellelio.network.bean

data class Arp<T>(var code:Int,
                  var data:T,
                  var msg:String="",
                  var timestamp:Long){


}
