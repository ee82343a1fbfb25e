/*
 * Mutable pair of a name and an age, both stored as strings.
 */
package com.sellelio.network.callback

data class Persion(var name:String,var age:String)
