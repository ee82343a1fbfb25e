package com.sellelio.common.utils.imageload

import android.widget.TextView

/** The image getter of the course question screens (title and reference answer); see [ItemImageGetter]. */
class CourseImageGetter(textView: TextView) : ItemImageGetter(textView)
