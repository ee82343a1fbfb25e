/*
 * Manages one video tile per user inside a RelativeLayout and arranges the tiles in one of three
 * modes: float, grid or list. allocCloudVideoView creates a TRTCVideoLayout and adds it to
 * mLayoutEntityList and to the view tree. recyclerCloudViewView removes it. After each add or
 * remove, switchModeInternal picks a layout routine from mMode and mCount, and that routine
 * assigns LayoutParams by list position. updateUserInfo sets each entity's identity and name, then
 * sorts the list so higher identities come first before relayout. Button clicks from a tile come
 * back through the IVideoLayoutListener callbacks, are mapped to the tile's userId, and are
 * forwarded to a weakly held outer listener.
 */
package com.sellelio.live.tencent.course.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.sellelio.live.bean.meeting.MeetingRoomUser;
import com.sellelio.live.tencent.course.bean.Utils;
import com.sellelio.live.ui.common.MyMMkvUtils;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Module:  MeetingVideoLayoutManager
 * <p>
 * Function: 负责多路 TRTCVideoLayout 的管理以及切换排版
 */

public class MeetingVideoLayoutManager extends RelativeLayout implements TRTCVideoLayout.IVideoLayoutListener {
    private static final String TAG = MeetingVideoLayoutManager.class.getSimpleName();

    public static final int MODE_FLOAT = 1; // 一个全屏大画面，其余悬浮小画面
    public static final int MODE_GRID = 2;  // 宫格均分排列
    public static final int MODE_LIST = 3;  // 一边一个大画面，另一边列表式小画面
    /**
     * Cap on tiles; both alloc methods return null once mCount reaches this value.
     */
    public static final int MAX_USER = 100; // 最多支持的画面路数
    private Context mContext;
    private String mSelfUserId;
    /**
     * Position in this list decides which LayoutParams a tile receives, so sorting or swapping
     * entries moves tiles on screen at the next layout pass.
     */
    private LinkedList<TRTCLayoutEntity> mLayoutEntityList; // 当前布局中的画面列表，按身份排序
    /**
     * Incremented on alloc and decremented on recycle, so it tracks the list size;
     * switchModeInternal branches on it rather than on the list.
     */
    private int mCount = 0;             // 当前布局里共有几人
    /**
     * Starts as MODE_FLOAT and changes only through switchMode.
     */
    private int mMode;                      // 当前处于什么排版模式
    /**
     * Param lists are built lazily from the current width and height, then reused for as long as
     * they are non-empty, so later size changes do not rebuild them.
     */
    private ArrayList<RelativeLayout.LayoutParams> mFloatParamList;
    private ArrayList<RelativeLayout.LayoutParams> mGrid4ParamList;
    private ArrayList<RelativeLayout.LayoutParams> mGrid8ParamList;
    private ArrayList<RelativeLayout.LayoutParams> mListParamList;
    /**
     * Weak reference, so this view does not keep the outer listener alive; once it is collected,
     * tile clicks are silently dropped.
     */
    public WeakReference<IVideoLayoutListener> mWefListener;

    /**
     * 用于记录每个云控件的属性和状态显示
     */
    private static class TRTCLayoutEntity {
        public String userId;
        public TRTCVideoLayout layout;
        public String username;    // 用户名称

        /**
         * 2 for the local user, 1 for a teacher or guest, 0 for a student, as set by
         * updateUserInfo; TRTCLayoutEntityComparator sorts on it.
         */
        public int identify;//表示身份

        public TRTCLayoutEntity() {
            userId = "";
            username = "";
            identify = 0;
        }
    }

    /**
     * Outer callback set whose methods receive the userId of the clicked tile instead of the tile
     * itself.
     */
    public interface IVideoLayoutListener {
        void onClickItemFill(String userId, int operatorId, boolean isFill);

        void onClickItemMuteVideo(String userId, int operatorId, boolean isMute);

        void onClickItemMuteAudio(String userId, boolean isMute);

        void onClickItemMuteInSpeakerAudio(String userId, boolean isMute);

        void onOnClickDownMic(String userId);
    }

    public MeetingVideoLayoutManager(Context context) {
        this(context, null);
    }

    public MeetingVideoLayoutManager(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView(context);
    }

    /**
     * The grid pass is deferred with post, so it runs on a later UI-thread turn, when the width
     * and height used to build the param lists are more likely to be known.
     */
    private void initView(Context context) {
        Log.i(TAG, "initView: ");
        mLayoutEntityList = new LinkedList<>();
        mMode = MODE_FLOAT;
        post(new Runnable() {
            @Override
            public void run() {
                makeGirdLayout(true);
            }
        });
    }

    public void setMySelfUserId(String userId) {
        this.mSelfUserId = userId;
    }

    /**
     * 查找指定 userId 对应的 CloudView，没有则返回 null
     */
    public TXCloudVideoView findCloudViewView(String userId, int streamType) {
        if (userId == null) return null;
        for (TRTCLayoutEntity entity : mLayoutEntityList) {
            if (entity.userId.equals(userId)) {
                return entity.layout.getVideoView();
            }
        }
        return null;
    }

    public TXCloudVideoView findCloudViewView(String userId) {
        if (userId == null) return null;
        for (TRTCLayoutEntity entity : mLayoutEntityList) {
            if (entity.userId.equals(userId)) {
                return entity.layout.getVideoView();
            }
        }
        return null;
    }

    /**
     * 给指定的一路流分配一个专属于它的 CloudView
     */
    public TXCloudVideoView allocCloudVideoView(String userId) {
        // Builds a tile for userId, appends it to the end of the list, and relays out at once so
        // the caller can start rendering into the returned view. A userId that is already present
        // gets a second entity, and lookups by that id keep finding the earlier one.
        Log.e("allocCloudVideoView", mCount + "");
        if (userId == null) {
            return null;
        }
        if (mCount >= MAX_USER)
            return null;

        TRTCLayoutEntity entity = new TRTCLayoutEntity();
        entity.userId = userId;
        TRTCVideoLayout layout = new TRTCVideoLayout(mContext);
        layout.setBackgroundColor(Color.BLACK);
        layout.setMoveable(false);
        layout.setIVideoLayoutListener(this);
        layout.setBottomControllerVisibility(View.GONE);
        entity.layout = layout;
        entity.layout.setVisibility(VISIBLE);
        mLayoutEntityList.add(entity);
        addView(entity.layout);
        mCount++;
        // 布局预先排好
        switchModeInternal();

        return entity.layout.getVideoView();
    }

    /**
     * Same as the one-argument form, except that the bottom bar and close button start hidden and
     * the name is stored and shown on the tile.
     */
    public TXCloudVideoView allocCloudVideoView(String userId, int type, String username) {

        Log.e("allocCloudVideoView", mCount + "");
        if (userId == null) {
            return null;
        }
        if (mCount >= MAX_USER)
            return null;
        TRTCLayoutEntity entity = new TRTCLayoutEntity();
        entity.userId = userId;
        entity.username = username;
        TRTCVideoLayout layout = new TRTCVideoLayout(mContext);
        layout.setBackgroundColor(Color.BLACK);
        layout.setMoveable(false);
        layout.setIVideoLayoutListener(this);
        layout.setBottomControllerVisibility(View.GONE);
        layout.setBottomBarVisibility(View.GONE);
        layout.updateCloseLayout(View.GONE);
        entity.layout = layout;
        entity.layout.setVisibility(VISIBLE);
        entity.layout.setUserName(username);
        mLayoutEntityList.add(entity);
        addView(entity.layout);
        mCount++;
        // 布局预先排好
        switchModeInternal();

        return entity.layout.getVideoView();
    }

    /**
     * 切换布局模式
     */
    private void switchModeInternal() {
        Log.e("TRTCVideoLayoutManager", "num:" + mCount);
        if (mCount == 1) {
            if (mMode == MODE_GRID) {
                Log.e(TAG, "makeFullScreenLayout");
                makeFullScreenLayout();
            } else {
                Log.e(TAG, "makeRightListLayout");
                makeRightListLayout();
            }
        } else if (mCount > 1) {
            if (mMode == MODE_GRID) {
                Log.e(TAG, "mSelfUserId:" + mSelfUserId);
                makeGirdLayout(true);
                Log.e(TAG, "MODE_GRID");
            } else if (mMode == MODE_LIST) {
                Log.e(TAG, "MODE_LIST");
                makeRightListLayout();
            } else if (mMode == MODE_FLOAT) {
                Log.e(TAG, "MODE_FLOAT");
                makeFloatLayout();
            }
        }

    }

    /**
     * 回收指定 userId 的视频流的 CloudView
     */
    public void recyclerCloudViewView(String userId) {
        if (userId == null) {
            return;
        }

        if (mLayoutEntityList == null || mLayoutEntityList.size() == 0) {
            return;
        }

        // Removing through the iterator avoids a ConcurrentModificationException from the
        // LinkedList while it is being traversed.
        Iterator<TRTCLayoutEntity> it = mLayoutEntityList.iterator();
        while (it.hasNext()) {
            TRTCLayoutEntity entity = it.next();
            if (entity.userId.equals(userId)) {
                removeView(entity.layout);
                it.remove();
                mCount--;
                break;
            }
        }

        // 布局重新排列
        switchModeInternal();
    }

    /**
     * 隐藏所有的音量大小
     */
    public void hideAllAudioVolumeProgressBar() {
        for (TRTCLayoutEntity entity : mLayoutEntityList) {
            entity.layout.setAudioVolumeProgressBarVisibility(GONE);
        }
    }

    /**
     * 显示所有的音量大小
     */
    public void showAllAudioVolumeProgressBar() {
        for (TRTCLayoutEntity entity : mLayoutEntityList) {
            entity.layout.setAudioVolumeProgressBarVisibility(VISIBLE);
        }
    }

    /**
     * 更新对应用户的声音音量
     */
    public void updateAudioVolume(String userId, int volume) {
        if (null == userId) return;

        for (TRTCLayoutEntity entity : mLayoutEntityList) {
            if (entity.layout.getVisibility() == VISIBLE && userId.equals(entity.userId)) {
                entity.layout.setAudioVolumeProgress(volume);
            }
        }
    }

    /**
     * 更新对应用户的麦克风状态
     */
    public void updateAudioStatus(String userId, boolean audioAvailable) {
        if (null == userId) return;

        for (TRTCLayoutEntity entity : mLayoutEntityList) {
            if (entity.layout.getVisibility() == VISIBLE && userId.equals(entity.userId)) {
                entity.layout.updateMicLayout(audioAvailable ? VISIBLE : GONE);
            }
        }
    }

    /**
     * Compares by reference, so only the exact tile instance that raised a callback is found.
     */
    private TRTCLayoutEntity findEntity(TRTCVideoLayout layout) {
        for (TRTCLayoutEntity entity : mLayoutEntityList) {
            if (entity.layout == layout) {
                return entity;
            }
        }
        return null;
    }

    /**
     * A null userId finds nothing, because equals(null) is false on every stored id.
     */
    private TRTCLayoutEntity findEntity(String userId) {
        for (TRTCLayoutEntity entity : mLayoutEntityList) {
            if (entity.userId.equals(userId)) {
                return entity;
            }
        }
        return null;
    }


    // 悬浮布局
    private void makeFloatLayout() {
        if (mFloatParamList == null || mFloatParamList.size() == 0) {
            mFloatParamList = Utils.initFloatParamList(getContext(), getWidth(), getHeight());
        }
        int size = mLayoutEntityList.size();
        for (int i = 0; i < size; ++i) {
            // The list is walked from the end, so the last entity takes param 0. For three
            // entities A, B, C, the order is C to param 0, B to param 1, and A to param 2.
            TRTCLayoutEntity entity = mLayoutEntityList.get(size - i - 1);
            RelativeLayout.LayoutParams params = mFloatParamList.get(i);
            entity.layout.setLayoutParams(params);
            // The tile holding param 0 is fixed in place; every other tile can be dragged.
            if (i == 0)
                entity.layout.setMoveable(false);
            else
                entity.layout.setMoveable(true);

            addFloatViewClickListener(entity);
            // Each tile is brought to the front in turn, so the first list entry, handled last,
            // ends up on top, and the param-0 tile sits beneath all the others.
            bringChildToFront(entity.layout);
        }
    }

    // 宫格布局
    private void makeGirdLayout(boolean switchView) {
        // Both grid lists are rebuilt together when either one is empty.
        if (mGrid4ParamList == null || mGrid4ParamList.size() == 0 || mGrid8ParamList == null || mGrid8ParamList.size() == 0) {
            //参数列表为空时初始化
            mGrid4ParamList = Utils.initGrid4Param(getContext(), getWidth(), getHeight());
            mGrid8ParamList = Utils.initGrid8Param(getContext(), getWidth(), getHeight());
        }
        //标记当前是否是学生端
        boolean isStudent = MyMMkvUtils.isStudentRoom();
        if (switchView) {

            int from = 0;
            // Every tile takes the 8-grid param at its own list index, whatever the number of
            // tiles.
            ArrayList<RelativeLayout.LayoutParams> list = mGrid8ParamList;

            for (int index = 0; index < mLayoutEntityList.size(); ++index) {
                TRTCLayoutEntity entity = mLayoutEntityList.get(index);
                entity.layout.setMoveable(false);
                // Removes the click listeners that float mode attaches, so a tap no longer swaps
                // tiles in grid mode.
                entity.layout.setOnClickListener(null);
                // A lone tile hides its bottom bar and close button. With several tiles, the close
                // button is made visible only on the teacher side; on the student side it keeps
                // its previous state.
                if (mLayoutEntityList.size() == 1) {
                    entity.layout.setBottomBarVisibility(GONE);
                    entity.layout.updateCloseLayout(GONE);
                } else {
                    entity.layout.setBottomBarVisibility(VISIBLE);
                    if (!isStudent) {
                        //如果是老师端 显示关闭踢下讲台按钮,学生端不显示关闭按钮
                        entity.layout.updateCloseLayout(VISIBLE);
                    }
                }
                String userId = entity.userId;
                // If the local user's id appears more than once, the last match wins.
                if (!TextUtils.isEmpty(mSelfUserId) && mSelfUserId.equals(userId)) {
                    from = index;
                }
                entity.layout.setLayoutParams(list.get(index));
            }
            // The swap happens after params have been assigned, so it only changes list order. The
            // local user's tile moves to slot 0 on the next layout pass.
            if (from > 0) {
                TRTCLayoutEntity entity0 = mLayoutEntityList.get(0);
                TRTCLayoutEntity entityex = mLayoutEntityList.get(from);
                mLayoutEntityList.set(0, entityex);
                mLayoutEntityList.set(from, entity0);
            }
        }
    }

    // 列表式布局
    private void makeRightListLayout() {
        if (mListParamList == null || mListParamList.size() == 0) {
            mListParamList = Utils.initListParam(getContext(), getWidth(), getHeight());
        }
        int selfIndex = 0;
        boolean isStudent = MyMMkvUtils.isStudentRoom();
        for (int i = 0; i < mLayoutEntityList.size(); ++i) {
            TRTCLayoutEntity entity = mLayoutEntityList.get(i);
            RelativeLayout.LayoutParams params = mListParamList.get(i);
            entity.layout.setLayoutParams(params);
            entity.layout.setMoveable(false);
            entity.layout.setBottomBarVisibility(VISIBLE);
            // Unlike grid mode, the student side explicitly hides the close button here.
            if (!isStudent) {
                //如果是老师端 显示关闭踢下讲台按钮，学生端不需要
                entity.layout.updateCloseLayout(View.VISIBLE);
            } else {
                entity.layout.updateCloseLayout(View.GONE);
            }

            String userId = entity.userId;
            if (!TextUtils.isEmpty(mSelfUserId) && mSelfUserId.equals(userId)) {
                selfIndex = i;
            }
            entity.layout.setBottomControllerVisibility(View.GONE);
        }
        // Moves the local user to index 0 once params are assigned, with the same one-pass delay
        // as in grid mode.
        if (selfIndex > 0) {
            TRTCLayoutEntity entity0 = mLayoutEntityList.get(0);
            TRTCLayoutEntity entityex = mLayoutEntityList.get(selfIndex);
            mLayoutEntityList.set(0, entityex);
            mLayoutEntityList.set(selfIndex, entity0);
        }
    }

    // 全屏布局
    private void makeFullScreenLayout() {
        // Only the first entity gets MATCH_PARENT, and only if its userId is non-empty. The list
        // params are prepared here as well, so a later list layout can use them.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        if (mListParamList == null || mListParamList.size() == 0) {
            this.mListParamList = Utils.initListParam(getContext(), getWidth(), getHeight());
        }
        for (int index = 0; index < mLayoutEntityList.size(); ++index) {
            if (index == 0) {
                TRTCLayoutEntity entity = mLayoutEntityList.get(index);
                String userId = entity.userId;
                if (!TextUtils.isEmpty(userId)) {
                    entity.layout.setLayoutParams(params);
                    entity.layout.setMoveable(false);
                    entity.layout.setBottomBarVisibility(GONE);
                    entity.layout.updateCloseLayout(View.GONE);
                    entity.layout.setBottomControllerVisibility(View.GONE);
                }

            }
        }
    }

    private void addFloatViewClickListener(TRTCLayoutEntity entity) {
        final String userId = entity.userId;
        entity.layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(userId))
                    makeFullVideoView(userId);
            }
        });
    }

    /**
     * Moving the tapped entity to the end gives it float param 0 on the next makeFloatLayout, the
     * same slot the previously fixed tile held.
     */
    private void makeFullVideoView(String userId) {
        Log.i(TAG, "makeFullVideoView: from = " + userId);
        TRTCLayoutEntity entity = findEntity(userId);
        mLayoutEntityList.remove(entity);
        mLayoutEntityList.addLast(entity);
        makeFloatLayout();
    }

    @Override
    public void onClickFill(TRTCVideoLayout layout, boolean isFill) {
        IVideoLayoutListener listener = null;
        if (mWefListener != null) {
            listener = mWefListener.get();
        }
        if (listener != null) {
            TRTCLayoutEntity entity = findEntity(layout);
            listener.onClickItemFill(entity.userId, 0, isFill);
        }
    }

    @Override
    public void onClickMuteAudio(TRTCVideoLayout layout, boolean isMute) {
        IVideoLayoutListener listener = null;
        if (mWefListener != null) {
            listener = mWefListener.get();
        }
        if (listener != null) {
            TRTCLayoutEntity entity = findEntity(layout);
            listener.onClickItemMuteAudio(entity.userId, isMute);
        }
    }

    @Override
    public void onClickMuteVideo(TRTCVideoLayout layout, boolean isMute) {
        IVideoLayoutListener listener = null;
        if (mWefListener != null) {
            listener = mWefListener.get();
        }
        if (listener != null) {
            TRTCLayoutEntity entity = findEntity(layout);
            listener.onClickItemMuteVideo(entity.userId, 0, isMute);
        }
    }

    @Override
    public void onClickMuteInSpeakerAudio(TRTCVideoLayout layout, boolean mute) {
        IVideoLayoutListener listener = null;
        if (mWefListener != null) {
            listener = mWefListener.get();
        }
        if (listener != null) {
            TRTCLayoutEntity entity = findEntity(layout);
            listener.onClickItemMuteInSpeakerAudio(entity.userId, mute);
        }
    }

    @Override
    public void onOnClickDownMic(TRTCVideoLayout layout) {
        //触发下麦
        IVideoLayoutListener listener = null;
        if (mWefListener != null) {
            listener = mWefListener.get();
        }
        if (listener != null) {
            TRTCLayoutEntity entity = findEntity(layout);
            listener.onOnClickDownMic(entity.userId);
        }
    }

    // 切换布局模式
    public void switchMode(int mode) {
        // The mode is stored as given and applied at once; if it matches none of the three
        // constants and there are several tiles, the current arrangement stays.
        mMode = mode;
        switchModeInternal();
    }

    /**
     * Passing null clears the listener, so later clicks are not forwarded.
     */
    public void setIVideoLayoutListener(IVideoLayoutListener listener) {
        if (listener != null) {
            mWefListener = new WeakReference<>(listener);
        } else {
            mWefListener = null;
        }
    }

    //更新网络状况
    public void updateNetworkQuality(String userId, int quality) {
        // Forwards the quality value unchanged to each visible tile of the user.
        if (userId == null) return;

        for (TRTCLayoutEntity entity : mLayoutEntityList) {
            if (entity.layout.getVisibility() == VISIBLE && userId.equals(entity.userId)) {
                entity.layout.updateNetworkQuality(quality);
            }
        }
    }

    //更新摄像头状态
    public void updateVideoStatus(String userId, boolean available) {
        // Shows the bottom bar with the stored name and refreshes the name label only when a name
        // is stored. It stops at the first visible match.
        if (userId == null) return;

        for (TRTCLayoutEntity entity : mLayoutEntityList) {
            if (entity.layout.getVisibility() == VISIBLE && userId.equals(entity.userId)) {
                entity.layout.updateBottomLayout(entity.username, VISIBLE);
                if (!TextUtils.isEmpty(entity.username)) {
                    entity.layout.updateUsername(entity.username);
                }
                Log.e("updateVideoStatus", "username:" + entity.username);
                break;
            }
        }
    }

    //更新麦克风状态
    public void updateMicStatus(String userId, boolean available) {
        // Only the first visible matching tile is updated.
        if (userId == null) return;

        for (TRTCLayoutEntity entity : mLayoutEntityList) {
            if (entity.layout.getVisibility() == VISIBLE && userId.equals(entity.userId)) {
                if (available) {
                    entity.layout.updateMicLayout(View.VISIBLE);
                } else {
                    entity.layout.updateMicLayout(View.GONE);
                }
                break;
            }
        }
    }

    //更新用户信息
    public void updateUserInfo(String userId, boolean version, String username) {
        // The local user always gets identity 2, whatever version says. Any other matching user
        // gets 1 when version is true and 0 otherwise. An empty username keeps the stored name.
        for (int i = 0; i < mLayoutEntityList.size(); i++) {
            TRTCLayoutEntity entity = mLayoutEntityList.get(i);
            String entityUserId = entity.userId;
            if (userId.equals(entityUserId)) {
                if (entityUserId.equals(mSelfUserId)) {
                    entity.identify = 2;
                    entity.layout.updateIdentify(2);//登录用">"显示
                } else {
                    entity.identify = version ? 1 : 0;
                    entity.layout.updateIdentify(version ? 1 : 0);//表示老师或者嘉
                }

                if (!TextUtils.isEmpty(username)) {
                    entity.username = username;//保存用户名称
                }
                mLayoutEntityList.set(i, entity);
                break;
            }
        }
        //更新用户顺序排序
        Collections.sort(mLayoutEntityList, new TRTCLayoutEntityComparator());
        switchModeInternal();
    }

    /**
     * 根据房间用户列表更新身份、名称和麦克风状态
     */
    public void updateUserInfo(List<MeetingRoomUser> userInfoData) {
        // Builds lookups from the room list first, keyed by the numeric user id, so each tile
        // needs only one map read per field. A later duplicate id overwrites an earlier one.
        if (userInfoData == null || userInfoData.size() == 0) {
            return;
        }
        Map<Integer, Boolean> versionMap = new HashMap<>();
        Map<Integer, String> nameMap = new HashMap<>();
        Map<Integer, Boolean> borderStateMap = new HashMap<>();

        for (MeetingRoomUser param : userInfoData) {
            boolean state = param.getSoundOff();
            int userId = param.getUserId();
            borderStateMap.put(userId, state);//保存话筒状态
            boolean version = param.getExpert();
            String name = param.getName();
            versionMap.put(userId, version);//保存身份信息
            if (!TextUtils.isEmpty(name)) {
                nameMap.put(userId, name);
            }
        }
        for (int i = 0; i < mLayoutEntityList.size(); i++) {
            TRTCLayoutEntity entity = mLayoutEntityList.get(i);
            String entityUserId = entity.userId;
            // Tile user ids must be decimal integers here, or Integer.parseInt throws
            // NumberFormatException. A user missing from the room list gets a null lookup and
            // falls into the non-expert branch.
            Boolean isTeacherOrStudent = versionMap.get(Integer.parseInt(entityUserId));
            String name = nameMap.get(Integer.parseInt(entityUserId));
            // The expert flag wins over self, so a local user who is an expert gets identity 1,
            // not 2. In this branch the name is stored on the entity without calling
            // updateUsername.
            if (isTeacherOrStudent != null && isTeacherOrStudent) {
                entity.identify = 1;
                if (!TextUtils.isEmpty(name)) {
                    entity.username = name;//保存用户名称
                }
                entity.layout.updateIdentify(1);//表示老师或者嘉宾
                mLayoutEntityList.set(i, entity);
            } else {
                if (entityUserId.equals(mSelfUserId)) {
                    entity.identify = 2;
                    entity.layout.updateIdentify(2);//登录用">"显示
                } else {
                    entity.identify = 0;
                    entity.layout.updateIdentify(0);//学生
                }
                if (!TextUtils.isEmpty(name)) {
                    entity.username = name;//保存用户名称
                    entity.layout.updateUsername(name);
                }

                mLayoutEntityList.set(i, entity);
            }
            Boolean state = borderStateMap.get(Integer.parseInt(entityUserId));
            Log.e("麦克风", "userId" + entityUserId + "status:" + state);
            //false表示开启麦克风上课,true 表示关闭麦克风
            if (state != null) {
                // soundOff true hides the mic icon and false shows it. Users with no entry keep
                // their current icon.
                entity.layout.updateMicLayout(state ? GONE : VISIBLE);
            }
        }
        // Sorting comes after every tile has been updated, so the order reflects the new
        // identities.
        Collections.sort(mLayoutEntityList, new TRTCLayoutEntityComparator());
        //更新用户顺序排序
        switchModeInternal();
    }

    public boolean videoIsEmptyOrNull() {
        // Also true when no tile has been allocated yet.
        return mLayoutEntityList == null || mLayoutEntityList.size() <= 0;
    }

    //自已的identify=2，老师&嘉宾=1，学生=0
    public static class TRTCLayoutEntityComparator implements Comparator<TRTCLayoutEntity> {
        @Override
        public int compare(TRTCLayoutEntity e1, TRTCLayoutEntity e2) {
            if (e1.identify > e2.identify) {
                return -1;
            } else if (e1.identify < e2.identify) {
                return 1;
            } else {
                return 0;
            }

        }
    }
}
