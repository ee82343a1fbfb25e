// Stand-in for TUIKit (com.tencent.qcloud.tim.uikit.component) CustomLinearLayoutManager: the
// vertical LinearLayoutManager of TUIKit's lists.
package com.tencent.qcloud.tim.uikit.component;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

public class CustomLinearLayoutManager extends LinearLayoutManager {

    public CustomLinearLayoutManager(Context context) {
        super(context);
    }
}
