package com.sellelio.live.ui.course.view.dialog

import android.os.Bundle
import androidx.fragment.app.DialogFragment
import com.sellelio.live.R

/**
 * A dialog that covers the whole room screen.
 */
open class FullDialogFragment : DialogFragment() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.DialogFullScreen)
    }
}
