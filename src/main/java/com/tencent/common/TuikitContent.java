/*
 * Shared string constants, each equal to its own name, used as keys.
 */
package com.tencent.common;

public class TuikitContent {
    public static final String sessionTime ="SESSION_TIME";
    public static final String sessionGroupTime ="SESSION_GROUP_TIME";
    public static final String FRIEND_NOTICE_ADD ="FRIEND_NOTICE_ADD";
}
