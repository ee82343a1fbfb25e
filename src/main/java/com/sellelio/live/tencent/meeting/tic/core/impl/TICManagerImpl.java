package com.sellelio.live.tencent.meeting.tic.core.impl;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sellelio.live.tencent.meeting.tic.core.TICClassroomOption;
import com.sellelio.live.tencent.meeting.tic.core.TICManager;
import com.tencent.teduboard.TEduBoardController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One classroom at a time: login keeps the user, joinClassroom opens the room's whiteboard and then asks the
 * screen to enter the audio/video room (TicCallback.joinRoom); enterRoom tells the listeners this user is in;
 * quitClassroom leaves (the screen is told through TicCallback.exitRoom). Login and joining answer later on the
 * main thread, as their network round trips do.
 */
public class TICManagerImpl extends TICManager {

    /** What the screen does for the classroom: enter or leave the audio/video room, send an SEI message. */
    public interface TicCallback {
        void exitRoom();

        void joinRoom(int scene);

        void sendSEIMsg(byte[] data, int repeatCount);
    }

    private static final String MODULE = "TICManager";
    private static TICManagerImpl instance;

    private final List<TICIMStatusListener> imListeners = new ArrayList<>();
    private final List<TICEventListener> eventListeners = new ArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private TicCallback ticCallback;
    private TEduBoardController board;
    private Context context;
    private int appId;
    private String userId;
    private String userSig;
    private int classId = -1;

    public static synchronized TICManagerImpl sharedInstance() {
        if (instance == null) instance = new TICManagerImpl();
        return instance;
    }

    @Override
    public void init(Context context, int appId) {
        this.context = context.getApplicationContext();
        this.appId = appId;
        if (board == null) board = new TEduBoardController(this.context);
    }

    @Override
    public void unInit() {
        imListeners.clear();
        eventListeners.clear();
        ticCallback = null;
        board = null;
        userId = null;
        classId = -1;
    }

    @Override
    public TEduBoardController getBoardController() {
        return board;
    }

    @Override
    public void addIMStatusListener(TICIMStatusListener listener) {
        if (!imListeners.contains(listener)) imListeners.add(listener);
    }

    @Override
    public void addEventListener(TICEventListener listener) {
        if (!eventListeners.contains(listener)) eventListeners.add(listener);
    }

    @Override
    public void setTicCallback(TicCallback callback) {
        ticCallback = callback;
    }

    /** The record information goes with a joined classroom; without one there is nothing to send. */
    @Override
    public void sendOfflineRecordInfo() {
        if (classId < 0) return;
        for (TICEventListener l : new ArrayList<>(eventListeners)) l.onTICSendOfflineRecordInfo(0, "ok");
    }

    @Override
    public void login(String userId, String userSig, TICCallback callback) {
        if (userId == null || userSig == null || userSig.isEmpty()) {
            if (callback != null) callback.onError(MODULE, 6017, "no user or signature");
            return;
        }
        this.userId = userId;
        this.userSig = userSig;
        if (callback != null) main.post(() -> callback.onSuccess(null));
    }

    @Override
    public void joinClassroom(TICClassroomOption option, TICCallback callback) {
        if (option == null || board == null) {
            if (callback != null) callback.onError(MODULE, 10015, "no classroom");
            return;
        }
        classId = option.classId;
        TEduBoardController joined = board;
        main.post(() -> {
            joined.addCallback(option.boardCallback);
            joined.init(new TEduBoardController.TEduBoardAuthParam(appId, userId, userSig), option.classId, option.boardInitPara);
            if (callback != null) callback.onSuccess(null);
            if (ticCallback != null) ticCallback.joinRoom(0);
        });
    }

    @Override
    public void enterRoom() {
        if (userId == null) return;
        List<String> me = Collections.singletonList(userId);
        for (TICEventListener l : new ArrayList<>(eventListeners)) l.onTICMemberJoin(me);
    }

    @Override
    public void quitClassroom(boolean clearBoard, TICCallback callback) {
        if (classId < 0) {
            if (callback != null) callback.onError(MODULE, 10015, "not in a classroom");
            return;
        }
        if (clearBoard && board != null) board.reset();
        classId = -1;
        if (ticCallback != null) ticCallback.exitRoom();
        if (callback != null) callback.onSuccess(null);
    }
}
