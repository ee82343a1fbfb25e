// Stand-in for the Xiaomi push SDK (com.xiaomi.mipush.sdk) MiPushMessage: a pushed message, shown
// as a notification or passed through to the app.
package com.xiaomi.mipush.sdk;

import java.io.Serializable;

public class MiPushMessage implements Serializable {
    private final String content;
    private final boolean notified;

    public MiPushMessage(String content, boolean notified) {
        this.content = content;
        this.notified = notified;
    }

    public boolean isNotified() {
        return notified;
    }

    @Override
    public String toString() {
        return "messageType={" + (notified ? "notification" : "pass-through") + "},content={" + content + "}";
    }
}
