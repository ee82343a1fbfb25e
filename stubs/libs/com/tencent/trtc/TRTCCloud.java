// Stand-in for the Tencent real-time audio/video SDK's TRTCCloud (LiteAVSDK_TRTC), which runs only on a device
// with its native libraries and its cloud. No media and no rendering: it keeps the state the app and its tests
// read back (the room entered and the users in it, local camera and mic started or muted, remote views started,
// remote audio and video muted) and calls the listener set with setListener on the main looper.
// Rooms are a static registry keyed by room id, so users of one room see each other within one process:
// entering tells the users already there (onRemoteUserEnterRoom, then onUserVideoAvailable/onUserAudioAvailable
// of those who publish) and them of the newcomer; starting or muting the camera or mic tells the others;
// leaving calls onRemoteUserLeaveRoom on the others and onExitRoom on the leaver.
// sharedInstance returns one instance per process, as the real SDK does. Entering with another user id while
// in a room keeps the earlier user in the room with its listener (as if on another device) and the instance
// acts for the new one from then on. A user of another device is driven with the static remote* methods.
package com.tencent.trtc;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.liteav.TXLiteAVCode;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TRTCCloud {
    private static final Map<Integer, Map<String, Member>> ROOMS = new HashMap<>();
    private static TRTCCloud instance;

    /** One user in a room: the listener it entered with (none for a user of another device), what it publishes. */
    private static final class Member {
        final String userId;
        TRTCCloudListener listener;
        boolean video;
        boolean audio;

        Member(String userId, TRTCCloudListener listener) {
            this.userId = userId;
            this.listener = listener;
        }
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private TRTCCloudListener listener;
    private TRTCCloudDef.TRTCParams params;
    private Member me;
    private int role = TRTCCloudDef.TRTCRoleAnchor;
    private boolean previewStarted;
    private boolean frontCamera = true;
    private boolean localVideoMuted;
    private boolean localAudioStarted;
    private boolean localAudioMuted;
    private boolean allRemoteAudioMuted;
    private boolean earMonitoring;
    private int systemVolumeType;
    private TRTCCloudDef.TRTCVideoEncParam encParam = new TRTCCloudDef.TRTCVideoEncParam();
    private final Map<String, TXCloudVideoView> remoteViews = new HashMap<>();
    private final Set<String> mutedRemoteAudio = new HashSet<>();
    private final Set<String> mutedRemoteVideo = new HashSet<>();

    private TRTCCloud() {
    }

    public static synchronized TRTCCloud sharedInstance(Context context) {
        if (instance == null) {
            instance = new TRTCCloud();
        }
        return instance;
    }

    public void setListener(TRTCCloudListener listener) {
        this.listener = listener;
        if (me != null) {
            me.listener = listener;
        }
    }

    public void enterRoom(TRTCCloudDef.TRTCParams params, int scene) {
        if (params == null || params.roomId == 0 || params.userId == null || params.userId.isEmpty()) {
            final TRTCCloudListener l = listener;
            post(l, () -> {
                l.onError(TXLiteAVCode.ERR_ROOM_ENTER_FAIL, "enter room failed", new Bundle());
                l.onEnterRoom(TXLiteAVCode.ERR_ROOM_ENTER_FAIL);
            });
            return;
        }
        if (me != null && me.userId.equals(params.userId)) {
            leave(0);
        }
        this.params = params;
        this.role = params.role;
        me = new Member(params.userId, listener);
        final TRTCCloudListener l = listener;
        post(l, () -> l.onEnterRoom(1));
        join(params.roomId, me);
        publish();
    }

    public void exitRoom() {
        if (me == null) {
            return;
        }
        leave(0);
        final TRTCCloudListener l = listener;
        post(l, () -> l.onExitRoom(0));
    }

    public void switchRole(int role) {
        this.role = role;
        publish();
    }

    public void startLocalPreview(boolean frontCamera, TXCloudVideoView view) {
        this.frontCamera = frontCamera;
        previewStarted = true;
        publish();
    }

    public void stopLocalPreview() {
        previewStarted = false;
        publish();
    }

    public void muteLocalVideo(boolean mute) {
        localVideoMuted = mute;
        publish();
    }

    public void switchCamera() {
        frontCamera = !frontCamera;
    }

    public void startLocalAudio() {
        localAudioStarted = true;
        publish();
    }

    public void stopLocalAudio() {
        localAudioStarted = false;
        publish();
    }

    public void muteLocalAudio(boolean mute) {
        localAudioMuted = mute;
        publish();
    }

    public void enableAudioEarMonitoring(boolean enable) {
        earMonitoring = enable;
    }

    public void setSystemVolumeType(int type) {
        systemVolumeType = type;
    }

    public void setVideoEncoderParam(TRTCCloudDef.TRTCVideoEncParam param) {
        encParam = param;
    }

    public void startRemoteView(String userId, TXCloudVideoView view) {
        remoteViews.put(userId, view);
    }

    public void startRemoteView(String userId, int streamType, TXCloudVideoView view) {
        remoteViews.put(userId, view);
    }

    public void stopRemoteView(String userId) {
        remoteViews.remove(userId);
    }

    public void stopAllRemoteView() {
        remoteViews.clear();
    }

    public void muteRemoteAudio(String userId, boolean mute) {
        mark(mutedRemoteAudio, userId, mute);
    }

    public void muteAllRemoteAudio(boolean mute) {
        allRemoteAudioMuted = mute;
        if (!mute) {
            mutedRemoteAudio.clear();
        }
    }

    public void muteRemoteVideoStream(String userId, boolean mute) {
        mark(mutedRemoteVideo, userId, mute);
    }

    private static void mark(Set<String> set, String userId, boolean on) {
        if (on) {
            set.add(userId);
        } else {
            set.remove(userId);
        }
    }

    public boolean sendSEIMsg(byte[] data, int repeatCount) {
        return me != null;
    }

    // ---- read back by tests ----

    public boolean isInRoom() {
        return me != null;
    }

    public int getRoomId() {
        return me == null ? 0 : params.roomId;
    }

    public int getRole() {
        return role;
    }

    public boolean isLocalPreviewStarted() {
        return previewStarted;
    }

    public boolean isFrontCamera() {
        return frontCamera;
    }

    public boolean isAudioEarMonitoring() {
        return earMonitoring;
    }

    public int getSystemVolumeType() {
        return systemVolumeType;
    }

    public TRTCCloudDef.TRTCVideoEncParam getVideoEncoderParam() {
        return encParam;
    }

    public boolean isLocalVideoMuted() {
        return localVideoMuted;
    }

    public boolean isLocalAudioStarted() {
        return localAudioStarted;
    }

    public boolean isLocalAudioMuted() {
        return localAudioMuted;
    }

    public boolean isRemoteViewStarted(String userId) {
        return remoteViews.containsKey(userId);
    }

    public boolean isRemoteAudioMuted(String userId) {
        return allRemoteAudioMuted || mutedRemoteAudio.contains(userId);
    }

    public boolean isRemoteVideoMuted(String userId) {
        return mutedRemoteVideo.contains(userId);
    }

    /** The users now in a room, in the order they entered. */
    public static synchronized List<String> usersInRoom(int roomId) {
        Map<String, Member> room = ROOMS.get(roomId);
        return room == null ? new ArrayList<>() : new ArrayList<>(room.keySet());
    }

    // ---- a user of another device ----

    public static synchronized void remoteEnterRoom(int roomId, String userId) {
        join(roomId, new Member(userId, null));
    }

    public static synchronized void remoteUserVideo(int roomId, String userId, boolean available) {
        Member m = member(roomId, userId);
        if (m != null && m.video != available) {
            m.video = available;
            tellOthers(roomId, m, l -> l.onUserVideoAvailable(userId, available));
        }
    }

    public static synchronized void remoteUserAudio(int roomId, String userId, boolean available) {
        Member m = member(roomId, userId);
        if (m != null && m.audio != available) {
            m.audio = available;
            tellOthers(roomId, m, l -> l.onUserAudioAvailable(userId, available));
        }
    }

    public static synchronized void remoteExitRoom(int roomId, String userId) {
        Member m = member(roomId, userId);
        if (m != null) {
            ROOMS.get(roomId).remove(userId);
            tellOthers(roomId, m, l -> l.onRemoteUserLeaveRoom(userId, 0));
        }
    }

    // ---- the registry ----

    private interface Call {
        void on(TRTCCloudListener l);
    }

    private static Member member(int roomId, String userId) {
        Map<String, Member> room = ROOMS.get(roomId);
        return room == null ? null : room.get(userId);
    }

    private static synchronized void join(int roomId, Member newcomer) {
        Map<String, Member> room = ROOMS.computeIfAbsent(roomId, k -> new LinkedHashMap<>());
        room.remove(newcomer.userId);
        for (Member other : room.values()) {
            final String id = other.userId;
            final boolean video = other.video;
            final boolean audio = other.audio;
            deliver(newcomer, l -> {
                l.onRemoteUserEnterRoom(id);
                if (video) {
                    l.onUserVideoAvailable(id, true);
                }
                if (audio) {
                    l.onUserAudioAvailable(id, true);
                }
            });
        }
        tellOthers(room, newcomer, l -> l.onRemoteUserEnterRoom(newcomer.userId));
        room.put(newcomer.userId, newcomer);
    }

    private static void tellOthers(int roomId, Member from, Call call) {
        tellOthers(ROOMS.get(roomId), from, call);
    }

    private static void tellOthers(Map<String, Member> room, Member from, Call call) {
        if (room == null) {
            return;
        }
        for (Member other : room.values()) {
            if (other != from) {
                deliver(other, call);
            }
        }
    }

    private static void deliver(Member to, Call call) {
        final TRTCCloudListener l = to.listener;
        if (l != null) {
            new Handler(Looper.getMainLooper()).post(() -> call.on(l));
        }
    }

    private void post(TRTCCloudListener l, Runnable r) {
        if (l != null) {
            main.post(r);
        }
    }

    /** Tells the others in the room when what this user publishes changes. */
    private void publish() {
        if (me == null) {
            return;
        }
        synchronized (TRTCCloud.class) {
            boolean anchor = role == TRTCCloudDef.TRTCRoleAnchor;
            boolean video = anchor && previewStarted && !localVideoMuted;
            boolean audio = anchor && localAudioStarted && !localAudioMuted;
            final String id = me.userId;
            if (video != me.video) {
                me.video = video;
                tellOthers(params.roomId, me, l -> l.onUserVideoAvailable(id, video));
            }
            if (audio != me.audio) {
                me.audio = audio;
                tellOthers(params.roomId, me, l -> l.onUserAudioAvailable(id, audio));
            }
        }
    }

    private void leave(int reason) {
        synchronized (TRTCCloud.class) {
            Map<String, Member> room = ROOMS.get(params.roomId);
            if (room != null && room.get(me.userId) == me) {
                room.remove(me.userId);
                final String id = me.userId;
                tellOthers(room, me, l -> l.onRemoteUserLeaveRoom(id, reason));
            }
        }
        me = null;
        remoteViews.clear();
        mutedRemoteAudio.clear();
        mutedRemoteVideo.clear();
        allRemoteAudioMuted = false;
    }
}
