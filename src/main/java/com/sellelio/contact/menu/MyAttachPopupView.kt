/*
 * A drop-down menu attached to an anchor view and inflated from top_tip_menu_layout. Each of the
 * three entries wired here passes a fixed index to the optional callback and then closes the
 * popup.
 */
package com.sellelio.contact.menu

import android.content.Context
import android.widget.TextView
import com.lxj.xpopup.core.AttachPopupView
import com.sellelio.contact.R
import org.jetbrains.anko.sdk27.coroutines.onClick

class MyAttachPopupView constructor(context: Context) : AttachPopupView(context) {


    /**
     * When this is null, taps still close the popup but report nothing.
     */
    var myAttachPopupViewCall: MyAttachPopupViewCall? = null

    constructor(context: Context, myAttachPopupViewCall: MyAttachPopupViewCall?) : this(context) {
        this.myAttachPopupViewCall = myAttachPopupViewCall
    }

    override fun getImplLayoutId(): Int {
        return R.layout.top_tip_menu_layout
    }


    override fun onCreate() {
        super.onCreate()
        // The lookups are null-safe, so if an id is missing from the layout, that entry simply
        // gets no handler.
        findViewById<TextView?>(R.id.tv_add_friend)?.onClick {
            myAttachPopupViewCall?.callback(0,
                this@MyAttachPopupView
            );
            doDismiss();
        }
        findViewById<TextView?>(R.id.tv_join_group)?.onClick {
            myAttachPopupViewCall?.callback(1, this@MyAttachPopupView)
            doDismiss()
        }

        findViewById<TextView?>(R.id.tv_create_group)?.onClick {
            myAttachPopupViewCall?.callback(2, this@MyAttachPopupView)
            doDismiss()
        }

    }

    fun doDismiss() {
        dismiss()
    }

    interface MyAttachPopupViewCall {
        // position: 0 = add friend, 1 = join group, 2 = create group
        fun callback(position: Int, pop: MyAttachPopupView?)
    }
}
