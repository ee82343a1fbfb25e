/*
 * Keeps one set of values for the current live session in static fields, so every caller in the
 * process reads and writes the same copy. setLiveContentUtils fills all eight fields in one call,
 * and the paired getters and setters read or replace single ones afterwards. Until something sets
 * them, the reference fields read as null and the numeric ones as 0, so a getter called before
 * setup returns those defaults.
 */
package com.sellelio.live.ui.common;

import com.sellelio.live.bean.meeting.MeetingRoomInter;
import com.sellelio.live.bean.meeting.MeetingRoomStatus;

//当前线路的数据

public class LiveContentUtils {

    private static MeetingRoomInter mRoomInter;//线路的数据
    private static MeetingRoomStatus roomStatus;//当前线路的数据
    private static int sdkAppId ;
    private static String userSign ;
    private static int mRoomId ;
    private static int mUserId ;
    private static long createTime ;
    private static String courseTitle ;


    /**
     * Overwrites every field at once, including with null or 0 if those are passed; the trailing 1
     * on the parameter names keeps them apart from the static fields they assign.
     */
    public static void setLiveContentUtils(MeetingRoomInter mRoomInter, MeetingRoomStatus roomStatus, int sdkAppId1, String userSign1, int mRoomId1, int mUserId1, long createTime1, String title) {
        LiveContentUtils.mRoomInter =mRoomInter;//线路的数据
        LiveContentUtils.roomStatus =roomStatus;//当前线路的数据
        sdkAppId  = sdkAppId1;
        userSign  = userSign1;
        mRoomId  = mRoomId1;
        mUserId  = mUserId1;
        createTime=  createTime1;
        courseTitle =title;
    }



    public static MeetingRoomInter getmRoomInter() {
        return mRoomInter;
    }

    /**
     * Replacing a single value leaves the other fields as they were, so a caller can change one
     * item without repeating the full setLiveContentUtils call.
     */
    public static void setmRoomInter(MeetingRoomInter mRoomInter) {
        LiveContentUtils.mRoomInter = mRoomInter;
    }

    public static MeetingRoomStatus getRoomStatus() {
        return roomStatus;
    }

    public static void setRoomStatus(MeetingRoomStatus roomStatus) {
        LiveContentUtils.roomStatus = roomStatus;
    }

    public static int getSdkAppId() {
        return sdkAppId;
    }

    public static void setSdkAppId(int sdkAppId) {
        LiveContentUtils.sdkAppId = sdkAppId;
    }

    public static String getUserSign() {
        return userSign;
    }

    public static void setUserSign(String userSign) {
        LiveContentUtils.userSign = userSign;
    }

    public static int getmRoomId() {
        return mRoomId;
    }

    public static void setmRoomId(int mRoomId) {
        LiveContentUtils.mRoomId = mRoomId;
    }

    public static int getmUserId() {
        return mUserId;
    }

    public static void setmUserId(int mUserId) {
        LiveContentUtils.mUserId = mUserId;
    }

    public static long getCreateTime() {
        return createTime;
    }

    public static void setCreateTime(long createTime) {
        LiveContentUtils.createTime = createTime;
    }

    public static String getCourseTitle() {
        return courseTitle;
    }

    public static void setCourseTitle(String courseTitle) {
        LiveContentUtils.courseTitle = courseTitle;
    }
}
