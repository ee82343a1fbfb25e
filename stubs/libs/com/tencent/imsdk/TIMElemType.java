// Stand-in for the IM SDK (com.tencent.imsdk) TIMElemType: the kinds of message element the
// in-memory IM service carries (text and custom data), with the SDK's numbers.
package com.tencent.imsdk;

public enum TIMElemType {
    Text(1), Custom(2);

    private final int value;

    TIMElemType(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
