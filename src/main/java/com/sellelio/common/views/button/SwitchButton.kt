package com.sellelio.common.views.button

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.SwitchCompat

/** The on/off switch of SwitchRightButton. */
class SwitchButton(context: Context, attrs: AttributeSet?) : SwitchCompat(context, attrs)
