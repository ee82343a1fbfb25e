/*
 * Declares the classroom manager's contract, and getInstance returns the shared TICManagerImpl. A
 * caller runs init with a context and app id, logs in, then joins a classroom. Results arrive
 * through TICCallback, room events through TICEventListener and sign-in status through
 * TICIMStatusListener.
 */
package com.sellelio.live.tencent.meeting.tic.core;

import android.content.Context;

import com.sellelio.live.tencent.meeting.tic.core.impl.TICManagerImpl;
import com.tencent.teduboard.TEduBoardController;

import java.util.List;

/**
 * The interactive classroom of a meeting: sign-in, the room's whiteboard, joining and leaving it. The
 * real-time audio and video are entered by the screen, which the manager asks through
 * {@link TICManagerImpl.TicCallback}.
 */
public abstract class TICManager {

    public interface TICCallback<T> {
        void onSuccess(T data);

        /**
         * module names the part that failed, such as TICManager, and comes with a code and a
         * message.
         */
        void onError(String module, int errCode, String errMsg);
    }

    public interface TICEventListener {
        void onTICMemberJoin(List<String> userList);

        void onTICMemberQuit(List<String> userList);

        void onTICClassroomDestroy();

        void onTICSendOfflineRecordInfo(int code, String desc);
    }

    public interface TICIMStatusListener {
        void onTICForceOffline();

        void onTICUserSigExpired();
    }

    public static TICManager getInstance() {
        return TICManagerImpl.sharedInstance();
    }

    public abstract void init(Context context, int appId);

    public abstract void unInit();

    public abstract TEduBoardController getBoardController();

    public abstract void addIMStatusListener(TICIMStatusListener listener);

    public abstract void addEventListener(TICEventListener listener);

    public abstract void setTicCallback(TICManagerImpl.TicCallback callback);

    public abstract void sendOfflineRecordInfo();

    /**
     * The user id must not be null and the signature must not be empty; both are kept for the
     * whiteboard's sign-in when the classroom is joined.
     */
    public abstract void login(String userId, String userSig, TICCallback callback);

    /**
     * init must come first, because joining fails without a board. The option's classId counts as
     * the joined classroom until quitClassroom.
     */
    public abstract void joinClassroom(TICClassroomOption option, TICCallback callback);

    public abstract void enterRoom();

    /**
     * clearBoard resets the whiteboard before leaving; quitting when no classroom is joined
     * reports an error.
     */
    public abstract void quitClassroom(boolean clearBoard, TICCallback callback);
}
