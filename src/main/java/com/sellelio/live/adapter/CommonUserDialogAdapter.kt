/*
 * Declares an empty adapter class with no constructor parameters, members or behavior.
 */
package com.sellelio.live.adapter

class CommonUserDialogAdapter
