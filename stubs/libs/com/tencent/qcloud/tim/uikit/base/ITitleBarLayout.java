// Stand-in for TUIKit (com.tencent.qcloud.tim.uikit.base) ITitleBarLayout: where a title bar's
// text goes.
package com.tencent.qcloud.tim.uikit.base;

public interface ITitleBarLayout {
    enum POSITION {
        LEFT, MIDDLE, RIGHT
    }
}
