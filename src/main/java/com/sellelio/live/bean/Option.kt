/*
 * Empty class with no state; it is not a data class, so two instances are equal only when they are
 * the same object.
 */
package com.sellelio.live.bean

class Option
