// Stand-in for TUIKit (com.tencent.qcloud.tim.uikit.modules.contact) ContactListView: a contact
// list view; the app only declares fields of this type.
package com.tencent.qcloud.tim.uikit.modules.contact;

import android.content.Context;
import android.widget.LinearLayout;

public class ContactListView extends LinearLayout {
    public ContactListView(Context context) {
        super(context);
    }
}
