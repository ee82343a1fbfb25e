/*
 * Arranges per-user video tiles inside a RelativeLayout and hands out their video views to
 * callers. A caller allocates a tile for a user id, gets back the TXCloudVideoView to render into,
 * and later recycles it by the same id. Each add or remove reruns switchModeInternal, which picks
 * float, right-list, grid or full-screen placement from the current mode and tile count.
 * mLayoutEntityList is the shared state: its order decides which layout parameter each tile
 * receives, and the grid, list and user-info paths move the self user (set with setMySelfUserId)
 * to the front. Button taps inside a tile come back through the tile callbacks, are mapped to that
 * tile's user id, and are passed on to the weakly held listener.
 */
package com.sellelio.live.tencent.course.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.sellelio.live.bean.RoomUserList;
import com.sellelio.live.tencent.course.bean.Utils;
import com.sellelio.live.ui.common.MyMMkvUtils;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Registers itself as the IVideoLayoutListener of every tile it creates, so tile button taps
 * arrive here before they reach the outer listener.
 */
public class MyTRTCVideoLayoutManager extends RelativeLayout implements TRTCVideoLayout.IVideoLayoutListener {

    private static final String             TAG        = MyTRTCVideoLayoutManager.class.getSimpleName();

    /**
     * Order matters: in grid and list modes index i takes the i-th entry of that mode's param
     * list, and float mode treats the last entry as the fixed big view.
     */
    private LinkedList<TRTCLayoutEntity>    mLayoutEntityList;                                     // 打开的视频窗口链表
    private Context                         mContext;
    /**
     * Holds one of the MODE_ constants and starts as MODE_FLOAT. Only switchMode changes it. With
     * more than one tile, MODE_ONE matches no branch in switchModeInternal, so tiles keep their
     * previous params.
     */
    private int                             mMode;                                                 // 布局模式
    /**
     * Weak, so this view does not keep the listener alive. Once the referent is gone, tile clicks
     * are dropped without a call.
     */
    public WeakReference<IVideoLayoutListener> mWefListener;                                       // 界面点击监听事件
    /**
     * Each param list is built lazily from the view's width and height when a layout first needs
     * it, and is then reused.
     */
    private ArrayList<LayoutParams>         mFloatParamList;
    private ArrayList<LayoutParams>         mGrid4ParamList;
    private ArrayList<LayoutParams>         mGrid8ParamList;
    private ArrayList<LayoutParams>         mGrid24ParamList;
    private ArrayList<LayoutParams>         mListParamList;
    public static final int                 MODE_FLOAT = 1;
    public static final int                 MODE_GRID  = 2;
    public static final int                 MODE_LIST  = 3;
    public static final int                 MODE_ONE   = 4;

    /**
     * Cap on live tiles. Allocation at or above it returns null and adds nothing.
     */
    public static final int MAX_USER = 100;
    /**
     * Binds a user id and display name to the tile that shows that user. Both strings default to
     * "", so equals() on userId never sees null.
     */
    private static class TRTCLayoutEntity {
        public String           userId   = "";
        public String          username = "";
        public TRTCVideoLayout  layout;
    }

    /**
     * Each callback receives the user id of the tile whose button was tapped. This class always
     * passes 0 as the stream type.
     */
    public interface IVideoLayoutListener {
        /**
         * 点击填充模式按钮
         */
        public void onClickItemFill(String userId, int streamType, boolean enable);

        /**
         * 点击静音按钮
         */
        public void onClickItemMuteAudio(String userId, boolean enable);


        /**
         * 点击关闭视频按钮
         */
        public void onClickItemMuteVideo(String userId, int streamType, boolean enable);

        void onClickItemMuteInSpeakerAudio(String userId, boolean enable);


        /**
         * 点击下麦按钮
         */
        public void onOnClickDownMic(String userId);


    }

    public MyTRTCVideoLayoutManager(Context context) {
        this(context, null);
    }

    /**
     * Both constructors end in initView, so creation from code and from XML share the same setup.
     */
    public MyTRTCVideoLayoutManager(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView(context);
    }

    private int mCount = 0;
    /**
     * mCount counts tiles added minus tiles removed. The MAX_USER check and switchModeInternal
     * read it, not the list size.
     */
    private void initView(Context context) {
        Log.i(TAG, "initView: ");
        mLayoutEntityList = new LinkedList<>();
        mMode = MODE_FLOAT;
        // post runs the first grid pass later on the UI thread, after layout has had a chance to
        // give getWidth() and getHeight() real sizes instead of the zeros they return before
        // layout.
        post(new Runnable() {
            @Override
            public void run() {
                makeGirdLayout(true);
            }
        });
    }

    // TRTCLayout 只是解决了一组 View 的布局问题，但是 View 的创建以及 View 和 userid 的对应，还是需要业务自己管理
    // 准备一个函数，让外部来申请和分配
    public TXCloudVideoView allocCloudVideoView(String userId,int streamType,String username) {
        // Builds a tile with its bottom bar, controller and close button hidden, appends it to
        // both the list and the view tree, then reruns layout. Returns the tile's video view, or
        // null for a null id or a full room. Ids are not checked for duplicates: allocating the
        // same id twice makes two tiles, and lookups find the first.
        Log.e("allocCloudVideoView",mCount+"");
        if (userId == null) {
            return null;
        }
        // For example, with mCount at 100 the call returns null before any tile is built.
        if (mCount>=MAX_USER){
            return null;
        }

        TRTCLayoutEntity entity = new TRTCLayoutEntity();
        entity.userId = userId;
        entity.username = username;
        TRTCVideoLayout layout = new TRTCVideoLayout(mContext);
        layout.setBackgroundColor(Color.BLACK);
        layout.setMoveable(false);
        layout.setIVideoLayoutListener(MyTRTCVideoLayoutManager.this);
        layout.setBottomControllerVisibility(View.GONE);
        layout.setBottomBarVisibility(View.GONE);
        layout.updateCloseLayout(View.GONE);
        entity.layout = layout;
        entity.layout.setVisibility(View.VISIBLE);
        this.mLayoutEntityList.add(entity);
        addView(entity.layout);
        mCount++;

        // Runs after mCount++ so the new count chooses the layout. In float mode the first tile
        // therefore gets makeRightListLayout.
        switchModeInternal();
        return entity.layout.getVideoView();
    }
    /**
     * Same as the three-argument version, except that username stays "" and the bottom bar and
     * close layout keep TRTCVideoLayout's defaults.
     */
    public TXCloudVideoView allocCloudVideoView(String userId) {
        Log.e("allocCloudVideoView",mCount+"");
        if (userId == null) {
            return null;
        }
        if (mCount>=MAX_USER){
            return null;
        }

        TRTCLayoutEntity entity = new TRTCLayoutEntity();
        entity.userId = userId;
        TRTCVideoLayout layout = new TRTCVideoLayout(mContext);
        layout.setBackgroundColor(Color.BLACK);
        layout.setMoveable(false);
        layout.setIVideoLayoutListener(MyTRTCVideoLayoutManager.this);
        layout.setBottomControllerVisibility(View.GONE);
        entity.layout = layout;
        entity.layout.setVisibility(View.VISIBLE);
        this.mLayoutEntityList.add(entity);
        addView(entity.layout);
        mCount++;

        switchModeInternal();
        return entity.layout.getVideoView();
    }

    /**
     * Called after every allocation, removal, mode change and user-info update.
     */
    private void switchModeInternal() {
        Log.e("TRTCVideoLayoutManager","num:"+mCount);
        // With one user, grid mode gives the full-screen layout and every other mode gives the
        // right list. With more than one, each mode applies its own layout. With zero users,
        // nothing is rearranged.
        if (mCount == 1) {
            if (mMode == MODE_GRID) {
                makeFullScreenLayout();
            } else {
                makeRightListLayout();
            }

        } else if (mCount > 1) {
            if (mMode == MODE_GRID) {
                makeGirdLayout(true);
            } else if (mMode == MODE_LIST) {
                makeRightListLayout();
            } else if (mMode == MODE_FLOAT) {
                makeFloatLayout();
            }
        }
    }

    /**
     * 回收 View
     */
    public void recyclerCloudViewView(String userId) {
        // Removes only the first tile with a matching id, from both the view tree and the list,
        // then relays out. An unknown id removes nothing but still triggers a relayout.
        if (userId == null) {
            return;
        }
        if (mLayoutEntityList == null || mLayoutEntityList.size() == 0) {
            return;
        }
        Iterator<TRTCLayoutEntity> iter = mLayoutEntityList.iterator();
        while (iter.hasNext()) {
            TRTCLayoutEntity entity = iter.next();
            if (entity.userId.equals(userId)) {
                removeView(entity.layout);
                iter.remove();
                mCount--;
                break;
            }
        }
        switchModeInternal();
    }

    /**
     * streamType is ignored. Both overloads return the video view of the first tile whose id
     * equals userId, or null if none matches.
     */
    public TXCloudVideoView findCloudViewView(String userId,int streamType) {
        if (userId == null) {
            return null;
        }
        for (TRTCLayoutEntity entity : mLayoutEntityList) {
            if (entity.userId.equals(userId)) {
                return entity.layout.getVideoView();
            }
        }
        return null;
    }
    public TXCloudVideoView findCloudViewView(String userId) {
        if (userId == null) {
            return null;
        }
        for (TRTCLayoutEntity entity : mLayoutEntityList) {
            if (entity.userId.equals(userId) ) {
                return entity.layout.getVideoView();
            }
        }
        return null;
    }

    /**
     * Changes only the volume bar; the tiles themselves stay as they are.
     */
    public void hideAllAudioVolumeProgressBar() {
        for (TRTCLayoutEntity entity : mLayoutEntityList) {
            entity.layout.setAudioVolumeProgressBarVisibility(View.GONE);
        }
    }

    public void showAllAudioVolumeProgressBar() {
        for (TRTCLayoutEntity entity : mLayoutEntityList) {
            entity.layout.setAudioVolumeProgressBarVisibility(View.VISIBLE);
        }
    }

    public void updateAudioVolume(String userId, int volume) {
        if (userId == null) {
            return;
        }
        for (TRTCLayoutEntity entity : mLayoutEntityList) {
            // Hidden tiles are skipped. Every visible tile with that id is updated, not just the
            // first.
            if (entity.layout.getVisibility() == VISIBLE &&
                    userId.equals(entity.userId)) {
                entity.layout.setAudioVolumeProgress(volume);
            }
        }
    }

    public void updateAudioStatus(String userId, boolean hasAudio) {
        if (userId == null) {
            return;
        }
        for (TRTCLayoutEntity entity : mLayoutEntityList) {

            if (entity.layout.getVisibility() == VISIBLE &&
                    userId.equals(entity.userId)) {
                // Shows the mic layout when hasAudio is true and hides it otherwise.
                entity.layout.updateMicLayout(hasAudio?VISIBLE:GONE);
            }
        }
    }

    /**
     * Matches by identity, because tile callbacks pass the exact TRTCVideoLayout instance created
     * here. Returns null for a layout that is not in the list.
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
     * Returns the first entry whose id equals userId, or null.
     */
    private TRTCLayoutEntity findEntity(String userId) {
        for (TRTCLayoutEntity entity : mLayoutEntityList) {
            if (entity.userId.equals(userId)) {
                return entity;
            }
        }
        return null;
    }

    /**
     * 宫格布局
     */
    private void makeGirdLayout(boolean need) {
        if (mGrid4ParamList==null||mGrid4ParamList.size()==0||
                mGrid8ParamList==null||mGrid8ParamList.size()==0|| mGrid24ParamList==null|| mGrid24ParamList.size()==0) {
            // Builds the 4- and 8-slot grid params from the view's current width and height.
            mGrid4ParamList = Utils.initGrid4Param(getContext(), getWidth(), getHeight());
            mGrid8ParamList = Utils.initGrid8Param(getContext(), getWidth(), getHeight());
        }

        // The student-room flag decides whether the close button shows when there is more than one
        // tile.
        boolean isStudentRoom = MyMMkvUtils.isStudentRoom();
        if (need) {
            int pos = 0;
            // Always uses the 8-slot list, whatever the tile count. If it has fewer entries than
            // tiles, get throws for the extra tiles and the catch leaves their params unchanged.
            ArrayList<LayoutParams> paramList = mGrid8ParamList;
            for (int i = 0; i < mLayoutEntityList.size(); i++) {

                TRTCLayoutEntity entity = mLayoutEntityList.get(i);
                entity.layout.setMoveable(false);
                entity.layout.setOnClickListener(null);
                // A lone tile shows neither the bottom bar nor the close button.
                if (mLayoutEntityList.size() == 1) {
                    entity.layout.setBottomBarVisibility(GONE);
                    entity.layout.updateCloseLayout(GONE);
                }else {
                    entity.layout.setBottomBarVisibility(VISIBLE);
                    if (!isStudentRoom){
                        entity.layout.updateCloseLayout(VISIBLE);
                    }else {
                        entity.layout.updateCloseLayout(GONE);
                    }
                    // pos records the self user's index only when there are two or more tiles.
                    // With one tile it stays 0, so no swap happens.
                    if (!TextUtils.isEmpty(mSelfUserId)&&mSelfUserId.equals(entity.userId)){
                        pos = i;
                    }
                }
                try{
                    entity.layout.setLayoutParams(paramList.get(i));
                }catch (Exception e){
                    e.printStackTrace();
                }

            }

            /**
             * 自己始终在首位
             */
            if (pos>0){
                TRTCLayoutEntity entity = mLayoutEntityList.get(0);
                TRTCLayoutEntity entity2 = mLayoutEntityList.get(pos);
                mLayoutEntityList.set(0,entity2);
                mLayoutEntityList.set(pos,entity);
            }


        }
    }

    /**
     * 浮窗布局
     */
    private void makeFloatLayout() {
        if (mFloatParamList==null||mFloatParamList.size()==0) {
            // Float params are built once and then reused.
            mFloatParamList = Utils.initFloatParamList(getContext(), getWidth(), getHeight());
        }

        int size = mLayoutEntityList.size();
        // Walks the list from the end. The last entry gets float param 0 and stays fixed as the
        // big view, and each earlier entry gets a later param and can be dragged. For example,
        // [a,b,c] gives c param 0, b param 1 and a param 2.
        for (int i = 0; i < size; i++) {
            TRTCLayoutEntity entity = mLayoutEntityList.get(size - i - 1);
            LayoutParams params = mFloatParamList.get(i);
            entity.layout.setLayoutParams(params);
            if (i == 0) {
                entity.layout.setMoveable(false);
            } else {
                entity.layout.setMoveable(true);
            }

            // Reattached on every pass. Tapping a tile makes it the big view through
            // makeFullVideoView.
            addFloatViewClickListener(entity);
            // Tiles are raised in loop order, so list index 0 is raised last and is drawn above
            // all the others, including the big view.
            bringChildToFront(entity.layout);
        }
    }

    /**
     * 右侧列表布局
     */
    private void makeRightListLayout() {
        if (mListParamList==null||mListParamList.size()==0) {
            // Unlike the grid pass, there is no catch here, so the list params must hold at least
            // as many entries as there are tiles.
            mListParamList = Utils.initListParam(getContext(), getWidth(), getHeight());
        }
        boolean isStudentRoom = MyMMkvUtils.isStudentRoom();
        int pos = 0;
        for (int i = 0; i < mLayoutEntityList.size(); i++) {
            TRTCLayoutEntity entity = mLayoutEntityList.get(i);
            LayoutParams params = mListParamList.get(i);
            entity.layout.setLayoutParams(params);
            entity.layout.setMoveable(false);
            entity.layout.setBottomBarVisibility(VISIBLE);
            if (!isStudentRoom){
                entity.layout.updateCloseLayout(VISIBLE);
            }else {
                entity.layout.updateCloseLayout(GONE);
            }
            // Records the self index even with a single tile, but a pos of 0 causes no swap.
            if (!TextUtils.isEmpty(mSelfUserId)&&mSelfUserId.equals(entity.userId)){
                pos = i;
            }
            entity.layout.setBottomControllerVisibility(View.GONE);
        }

        /**
         * 自己始终在首位
         */
        if (pos>0){
            TRTCLayoutEntity entity = mLayoutEntityList.get(0);
            TRTCLayoutEntity entity2 = mLayoutEntityList.get(pos);
            mLayoutEntityList.set(0,entity2);
            mLayoutEntityList.set(pos,entity);
        }
    }

    /**
     * 全屏模式
     */
    private void makeFullScreenLayout() {
        // Match-parent params, applied below only to the first tile.
        LayoutParams paramsI = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        if (mListParamList==null||mListParamList.size()==0){
            mListParamList = Utils.initListParam(getContext(), getWidth(), getHeight());
        }

        for (int i = 0; i < mLayoutEntityList.size(); i++) {
            if (i == 0) {
                // 设置大画面
                TRTCLayoutEntity entity = mLayoutEntityList.get(i);
                // A first tile with an empty id is left untouched, and all later tiles keep their
                // current params.
                String id = entity.userId;
                // Only index 0 is resized, whoever it is.
                if (!TextUtils.isEmpty(id)){
                    entity.layout.setLayoutParams(paramsI);
                    entity.layout.setMoveable(false);
                    entity.layout.setBottomBarVisibility(GONE);
                    entity.layout.updateCloseLayout(GONE);
                    entity.layout.setBottomControllerVisibility(View.GONE);
                }


            }
        }
    }

    /**
     * 切换小窗口大画面
     */
    private void addFloatViewClickListener(final TRTCLayoutEntity entity) {
        // Captures the id once. The click looks the tile up again by id instead of holding the
        // entity.
        final String userId = entity.userId;
        final String uid = userId;
        entity.layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tiles with an empty id ignore taps.
                if (!TextUtils.isEmpty(uid)) {
                    makeFullVideoView(uid);
                }
            }
        });
    }

    /**
     * 预览小窗口和大窗口的切换
     */
    private void makeFullVideoView(String userId) {
        Log.i(TAG, "makeFullVideoView: from = " + userId);
        // Moving the tapped tile to the tail makes makeFloatLayout give it param 0, the fixed big
        // view. For example, tapping a in [a,b,c] gives [b,c,a].
        TRTCLayoutEntity entity = findEntity(userId);
        mLayoutEntityList.remove(entity);
        mLayoutEntityList.addLast(entity);
        makeFloatLayout();
    }


    // TRTCVideoLayout 回调函数
    @Override
    public void onClickFill(TRTCVideoLayout layout, boolean enable) {
        // The listener is fetched on each tap because the weak reference may have been cleared.
        // The tile's user id is forwarded with stream type 0.
        IVideoLayoutListener listener = null;
        if (mWefListener != null) {
            listener = mWefListener.get();
        }
        if (listener != null) {
            TRTCLayoutEntity entity = findEntity(layout);


            listener.onClickItemFill(entity.userId,0, enable);
        }
    }

    @Override
    public void onClickMuteAudio(TRTCVideoLayout layout, boolean enable) {
        // Same lookup as onClickFill, forwarding the mute-audio state for that tile's user.
        IVideoLayoutListener listener = null;
        if (mWefListener != null) {
            listener = mWefListener.get();
        }
        if (listener != null) {
            TRTCLayoutEntity entity = findEntity(layout);
            listener.onClickItemMuteAudio(entity.userId, enable);
        }
    }


    @Override
    public void onClickMuteVideo(TRTCVideoLayout layout, boolean enable) {
        // Same lookup pattern, forwarding the mute-video state with stream type 0.
        IVideoLayoutListener listener = null;
        if (mWefListener != null) {
            listener = mWefListener.get();
        }
        if (listener != null) {
            TRTCLayoutEntity entity = findEntity(layout);
            listener.onClickItemMuteVideo(entity.userId,0, enable);
        }
    }

    @Override
    public void onClickMuteInSpeakerAudio(TRTCVideoLayout layout, boolean enable) {
        // Same lookup pattern, forwarding the in-speaker mute state.
        IVideoLayoutListener listener = null;
        if (mWefListener != null) {
            listener = mWefListener.get();
        }
        if (listener != null) {
            TRTCLayoutEntity entity = findEntity(layout);
            listener.onClickItemMuteInSpeakerAudio(entity.userId, enable);
        }
    }

    @Override
    public void onOnClickDownMic(TRTCVideoLayout layout) {
        // Same lookup pattern, forwarding only the user id of the tile whose down-mic button was
        // tapped.
        IVideoLayoutListener listener = null;
        if (mWefListener != null) {
            listener = mWefListener.get();
        }
        if (listener != null) {
            TRTCLayoutEntity entity = findEntity(layout);
            listener.onOnClickDownMic(entity.userId);
        }
    }

    // 切换模式函数
    public void switchMode(int mode) {
        // Stores the mode and relays out at once. With zero tiles nothing moves until the next
        // allocation.
        mMode = mode;
        switchModeInternal();
    }

    private String mSelfUserId;

    /**
     * Read by the grid pass, the list pass and updateUserInfo to keep the self tile first. A null
     * or empty id turns that reordering off.
     */
    public void setMySelfUserId(String selfUserId){
        mSelfUserId = selfUserId;
    }

    public void updateUserInfo(List<RoomUserList> roomUserListVOS,String selfUserName) {
        // Empty or null input returns before any tile is touched.
        if (roomUserListVOS==null||roomUserListVOS.size()==0){
            return;
        }
        // Keys both maps by integer user id, so every tile id must parse as an integer, or
        // Integer.parseInt below throws NumberFormatException. When the input repeats a user, the
        // later entry's sound state wins, and so does the later non-empty name.
        Map<Integer,String> nameMap = new HashMap<>();
        Map<Integer,Boolean> statusMap = new HashMap<>();
        for (RoomUserList vo : roomUserListVOS){
            boolean flag = vo.getSoundOff();
            int uid = vo.getUserId();
            statusMap.put(uid,flag);
            String name = vo.getName();
            // Empty names are not stored, so those tiles keep their current name.
            if (!TextUtils.isEmpty(name)){
                nameMap.put(uid,name);
            }
        }

        for (int i = 0; i < mLayoutEntityList.size(); i++) {
            TRTCLayoutEntity entity = mLayoutEntityList.get(i);
            String uid = entity.userId;
            String nickName = nameMap.get(Integer.parseInt(uid));
            if (!TextUtils.isEmpty(nickName)){
                entity.username = nickName;
                entity.layout.updateUsername(nickName);
            }
            // The self tile gets selfUserName, which replaces any name from the list, and is
            // swapped into index 0 right away. The entry it displaces was at index 0 and has
            // already been processed.
            if (!TextUtils.isEmpty(mSelfUserId) && uid.equals(mSelfUserId)) {
                String username = selfUserName;
                entity.layout.updateUsername(username);

                //将自己放到第一位
                TRTCLayoutEntity entity2 = mLayoutEntityList.get(0);
                mLayoutEntityList.set(i,entity2);
                mLayoutEntityList.set(0,entity);
            } else {
                // Writes the same entry back, so the order stays unchanged.
                mLayoutEntityList.set(i,entity);
            }

            Boolean flag = statusMap.get(Integer.parseInt(uid));
            Log.e("麦克风","userId"+uid+"status:"+flag);
            // soundOff true hides the mic layout and false shows it. Tiles whose users are missing
            // from the input keep their current state.
            if (flag!=null){
                entity.layout.updateMicLayout(flag?GONE:VISIBLE);
            }
        }
        // Relayout so that the new order is applied to tile positions.
        switchModeInternal();
    }
    /**
     * Single-user form: the same name and mic update, but the self tile is not moved to the front.
     * Null input does nothing.
     */
    public void updateUserInfo(RoomUserList roomUserListVO,String selfUserName) {

       List<RoomUserList> roomUserListVOS = new ArrayList<>();
       if (roomUserListVO!=null){
           roomUserListVOS.add(roomUserListVO);
       }
        if (roomUserListVOS.size() == 0) {
            return;
        }

        Map<Integer,String> nameMap = new HashMap<>();
        Map<Integer,Boolean> statusMap = new HashMap<>();
        for (RoomUserList vo : roomUserListVOS){
            boolean flag = vo.getSoundOff();
            int uid = vo.getUserId();
            statusMap.put(uid,flag);
            String name = vo.getName();
            if (!TextUtils.isEmpty(name)){
                nameMap.put(uid,name);
            }
        }

        for (int i = 0; i < mLayoutEntityList.size(); i++) {
            TRTCLayoutEntity entity = mLayoutEntityList.get(i);
            String uid = entity.userId;
            String nickName = nameMap.get(Integer.parseInt(uid));
            if (!TextUtils.isEmpty(nickName)){
                entity.username = nickName;
                entity.layout.updateUsername(nickName);
            }
            if (!TextUtils.isEmpty(mSelfUserId) && uid.equals(mSelfUserId)) {
                String nn = selfUserName;
                entity.layout.updateUsername(nn);
            }
            mLayoutEntityList.set(i,entity);

            Boolean flag = statusMap.get(Integer.parseInt(uid));
            Log.e("麦克风","userId"+uid+"status:"+flag);
            if (flag!=null){
                entity.layout.updateMicLayout(flag?GONE:VISIBLE);
            }
        }
        switchModeInternal();
    }



    /**
     * 设置点击事件监听
     */
    public void setIVideoLayoutListener(IVideoLayoutListener listener) {
        // Null clears the reference so that tile callbacks stop reaching any listener.
        if (listener == null) {
            mWefListener = null;
        } else {
            mWefListener = new WeakReference<>(listener);
        }
    }

    /**
     * Forwards quality unchanged to every visible tile with that id.
     */
    public void updateNetworkQuality(String userId, int quality) {
        if (userId == null) {
            return;
        }
        for (TRTCLayoutEntity entity : mLayoutEntityList) {
            if (entity.layout.getVisibility() == VISIBLE &&
                    userId.equals(entity.userId)) {
                entity.layout.updateNetworkQuality(quality);
            }
        }
    }

    /**
     * Stops at the first visible match. No video shows the no-video layout, and the bottom bar
     * shows the stored username, which is "" for tiles made by the one-argument allocation.
     */
    public void updateVideoStatus(String userId, boolean hasVideo) {
        if (userId == null) {
            return;
        }

        for (TRTCLayoutEntity entity : mLayoutEntityList) {
            if (entity.layout.getVisibility() == VISIBLE&&userId.equals(entity.userId)) {
                entity.layout.updateNoVideoLayout(userId,hasVideo?GONE:VISIBLE);
                entity.layout.updateBottomLayout(entity.username,VISIBLE);
                Log.e("updateVideoStatus","username:"+entity.username);
                break;
            }
        }
    }

    /**
     * Updates only the first visible matching tile. A true hasSound shows the mic layout and false
     * hides it.
     */
    public void updateSoundStatue(String userId, boolean hasSound) {
        if (userId == null) {
            return;
        }

        for (TRTCLayoutEntity entity : mLayoutEntityList) {
            if (entity.layout.getVisibility() == VISIBLE&&userId.equals(entity.userId)) {
                if (hasSound){
                    entity.layout.updateMicLayout(VISIBLE);
                }else {
                    entity.layout.updateMicLayout(GONE);
                }

                break;
            }
        }
    }

    /**
     * Checks the list size, not mCount, and returns true when the list is null or holds no tiles.
     */
    public boolean videoIsEmptyOrNull(){
        if (mLayoutEntityList==null||mLayoutEntityList.size()<=0){
            return true;
        }else {
            return false;
        }
    }


}
