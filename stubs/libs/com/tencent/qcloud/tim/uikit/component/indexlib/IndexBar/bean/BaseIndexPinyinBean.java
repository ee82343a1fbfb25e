// Stand-in for TUIKit (com.tencent.qcloud.tim.uikit.component.indexlib) index bean: an item of a
// list indexed by letter. getTarget() is the text it is filed under; IndexBar.setSourceDatas()
// gives it its tag, the index letter ("A".."Z", or "#") that getSuspensionTag() answers.
package com.tencent.qcloud.tim.uikit.component.indexlib.IndexBar.bean;

public abstract class BaseIndexPinyinBean {
    private String baseIndexTag;

    public abstract String getTarget();

    public String getSuspensionTag() {
        return baseIndexTag;
    }

    public void setBaseIndexTag(String baseIndexTag) {
        this.baseIndexTag = baseIndexTag;
    }
}
