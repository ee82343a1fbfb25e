/*
 * Wraps one integer scroll state, and two events with the same newState compare equal.
 */
package com.sellelio.live.bean.meeting

data class ScrollEvent(var newState: Int)
