package com.sellelio.common.views.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import com.sellelio.common.utils.MyMMkvUtils
import com.sellelio.common.utils.UserRoleUtils

/*
* 角色标签: a small tag with the user's roles in Chinese ("TEACHER,PARENTS," shows 教师,家长)
* */
class RoleLabelView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    init {
        // Teacher blue or student green, chosen once like MiniGroupHeadView's background.
        val color = Color.parseColor(if (MyMMkvUtils.isStudent()) "#1EA672" else "#2F59FE")
        val density = resources.displayMetrics.density
        setTextColor(color)
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f)
        gravity = Gravity.CENTER
        setSingleLine(true)
        setPadding((5 * density).toInt(), (1 * density).toInt(), (5 * density).toInt(), (1 * density).toInt())
        background = GradientDrawable().apply {
            cornerRadius = 3 * density
            setStroke(density.toInt().coerceAtLeast(1), color)
        }
    }

    /** Role codes are shown in Chinese; text already in Chinese is shown as it is. */
    fun setLabel(label: String?) {
        text = UserRoleUtils.role2Chinese(label)
    }

    /** A group role in Chinese ("Owner" 群主, "Admin" 组长, "Expert" 专家); other labels as setLabel shows them. */
    fun setGroupLabel(label: String?) {
        text = GROUP_ROLES[label] ?: UserRoleUtils.role2Chinese(label)
    }

    private companion object {
        val GROUP_ROLES = mapOf("Owner" to "群主", "Admin" to "组长", "Expert" to "专家")
    }
}
