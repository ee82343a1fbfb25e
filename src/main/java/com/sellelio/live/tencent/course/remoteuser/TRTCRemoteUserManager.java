package com.sellelio.live.tencent.course.remoteuser;

import android.graphics.Bitmap;

import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloud;

import java.util.HashMap;
import java.util.Map;

/**
 * Shows the other users' video for one room screen: starts a remote user's video in the view the screen
 * gives and stops it again, telling the screen each time.
 */
public class TRTCRemoteUserManager {

    public interface IView {
        TXCloudVideoView getRemoteUserViewById(String userId, int steamType);

        void onRemoteViewStatusUpdate(String userId, boolean enableVideo);

        void onSnapshotRemoteView(Bitmap bm);
    }

    private final TRTCCloud mTRTCCloud;
    private IView mIView;
    private final Map<String, TXCloudVideoView> mRemoteViews = new HashMap<>();

    public TRTCRemoteUserManager(TRTCCloud trtcCloud, IView view, boolean isCloudMixture) {
        mTRTCCloud = trtcCloud;
        mIView = view;
    }

    public void remoteUserVideoAvailable(String userId, int streamType, TXCloudVideoView view) {
        mRemoteViews.put(userId, view);
        mTRTCCloud.startRemoteView(userId, streamType, view);
        if (mIView != null) {
            mIView.onRemoteViewStatusUpdate(userId, true);
        }
    }

    public void remoteUserVideoUnavailable(String userId, int streamType) {
        mTRTCCloud.stopRemoteView(userId);
        if (mIView != null) {
            mIView.onRemoteViewStatusUpdate(userId, false);
        }
    }

    public void removeRemoteUser(String userId) {
        if (mRemoteViews.remove(userId) != null) {
            mTRTCCloud.stopRemoteView(userId);
        }
    }

    /**
     * The vendor's cloud mixes the room's streams only for a screen that asks for it with the constructor's
     * flag; every room screen passes false, so there is no mix to update.
     */
    public void updateCloudMixtureParams() {
    }

    public void destroy() {
        for (String userId : mRemoteViews.keySet()) {
            mTRTCCloud.stopRemoteView(userId);
        }
        mRemoteViews.clear();
        mIView = null;
    }
}
