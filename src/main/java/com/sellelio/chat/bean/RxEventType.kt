/*
 * Serializable holder pairing a room id with a type string.
 */
package com.sellelio.chat.bean

import java.io.Serializable

class RxEventType(var roomId: Int, var type: String) : Serializable
