/*
 * Describes one video entry as a mutable data class in which only userId lacks a default.
 */
package com.sellelio.live.bean

/**
 * A new instance starts with status and videoStatusOn true and soundOff false.
 */
data class LiveVideoBean(
    var type:Int=0,
    var userId:String,
    var status:Boolean=true,
    var name:String="",
    var soundOff:Boolean=false,
    var videoStatusOn:Boolean=true,
    var isCreateUser:Boolean=false
)
