// Stand-in for Tencent's interactive whiteboard SDK (com.tencent.teduboard, TEduBoard; not served by the
// registry, and its board renders in a web view backed by Tencent's cloud). It keeps the state the app reads
// back: the board files (a default board, then each transcoded file with its pages), the current file and
// page, the strokes drawn while drawing is on (a touch on the render view makes one), undo and redo; and it
// calls the callbacks the app registers (init, file added/switched/deleted, page turned, undo/redo state).
// Nothing is rendered and nothing is synced to other users.
package com.tencent.teduboard;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class TEduBoardController {

    public interface TEduBoardCallback {
        void onTEBInit();

        void onTEBHistroyDataSyncCompleted();

        void onTEBError(int code, String msg);

        void onTEBWarning(int code, String msg);

        void onTEBRefresh();

        void onTEBAddBoard(List<String> boardId, String fileId);

        void onTEBDeleteBoard(List<String> boardId, String fileId);

        void onTEBGotoBoard(String boardId, String fileId);

        void onTEBGotoStep(int currentStep, int total);

        void onTEBRectSelected();

        void onTEBRedoStatusChanged(boolean canRedo);

        void onTEBUndoStatusChanged(boolean canUndo);

        void onTEBSwitchFile(String fileId);

        void onTEBAddTranscodeFile(String fileId);

        void onTEBDeleteFile(String fileId);

        void onTEBAddImagesFile(String fileId);

        void onTEBSnapshot(String path, int code, String message);

        void onTEBSyncData(String data);

        void onTEBH5FileStatusChanged(String fileId, int status);

        void onTEBVideoStatusChanged(String fileId, int status, float progress, float duration);

        void onTEBAudioStatusChanged(String elementId, int status, float progress, float duration);

        void onTEBFileUploadProgress(String path, int currentBytes, int totalBytes, int uploadSpeed, float percent);

        void onTEBFileUploadStatus(String path, int status, int code, String statusMsg);

        void onTEBFileTranscodeProgress(String path, String errorCode, String errorMsg, TEduBoardTranscodeFileResult result);

        void onTEBImageStatusChanged(String boardId, String url, int status);

        void onTEBSetBackgroundImage(String url);

        void onTEBAddImageElement(String url);

        void onTEBBackgroundH5StatusChanged(String boardId, String url, int status);

        void onTEBAddElement(String elementId, String url);

        void onTEBH5PPTStatusChanged(int status, String fileId, String message);
    }

    public static class TEduBoardColor {
        public int red;
        public int green;
        public int blue;
        public int alpha;

        public TEduBoardColor(int red, int green, int blue, int alpha) {
            this.red = red;
            this.green = green;
            this.blue = blue;
            this.alpha = alpha;
        }

        /** An ARGB colour int. */
        public TEduBoardColor(int color) {
            this((color >> 16) & 0xff, (color >> 8) & 0xff, color & 0xff, (color >>> 24) & 0xff);
        }
    }

    public static class TEduBoardInitParam {
        public TEduBoardColor brushColor = new TEduBoardColor(255, 0, 0, 255);
        public float smoothLevel;
    }

    public static class TEduBoardAuthParam {
        public int sdkAppId;
        public String userId;
        public String userSig;

        public TEduBoardAuthParam(int sdkAppId, String userId, String userSig) {
            this.sdkAppId = sdkAppId;
            this.userId = userId;
            this.userSig = userSig;
        }
    }

    public static class TEduBoardTranscodeFileResult {
        public String taskid;
        public Integer pages;
        public int progress;
        public String resolution;
        public String url;
        public String title;
        public String thumbnailUrl;
        public String thumbnailResolution;
    }

    public static class TEduBoardFileInfo {
        public String fileId;
        public String title;
        public String downloadURL;
        public int pageIndex;
        public int pageCount;
        public List<String> boardIds = new ArrayList<>();
    }

    private static final String DEFAULT_FILE = "#DEFAULT";

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<TEduBoardCallback> callbacks = new ArrayList<>();
    private final List<TEduBoardFileInfo> files = new ArrayList<>();
    private final List<String> strokes = new ArrayList<>();
    private final List<String> undone = new ArrayList<>();
    private TEduBoardFileInfo current;
    private View renderView;
    private boolean drawEnable;
    private boolean dataSyncEnable;
    private int nextId = 1;
    private int brushThin = 50;
    private int toolType;
    private int textSize;
    private int textStyle;
    private TEduBoardColor brushColor = new TEduBoardColor(255, 0, 0, 255);
    private TEduBoardColor textColor = new TEduBoardColor(0, 0, 0, 255);

    public TEduBoardController(Context context) {
        this.context = context;
    }

    /**
     * Returns a fixed string, unlike the real SDK, which reports its own version number.
     */
    public static String getVersion() {
        return "stand-in";
    }

    public void addCallback(TEduBoardCallback callback) {
        if (callback != null && !callbacks.contains(callback)) callbacks.add(callback);
    }

    /** Opens the board of a class with its default board file, then reports onTEBInit. */
    public void init(TEduBoardAuthParam authParam, int classId, TEduBoardInitParam initParam) {
        // The auth parameters and class id are ignored and onTEBInit follows with no sign-in,
        // unlike the real SDK, which uses them to authenticate and join the class before reporting
        // init.
        if (initParam != null && initParam.brushColor != null) brushColor = initParam.brushColor;
        files.clear();
        TEduBoardFileInfo file = new TEduBoardFileInfo();
        file.fileId = DEFAULT_FILE;
        file.title = "#DEFAULT";
        file.pageCount = 1;
        file.boardIds.add(file.fileId + "#0");
        files.add(file);
        current = file;
        main.post(() -> {
            for (TEduBoardCallback c : new ArrayList<>(callbacks)) c.onTEBInit();
            for (TEduBoardCallback c : new ArrayList<>(callbacks)) c.onTEBHistroyDataSyncCompleted();
        });
    }

    public void uninit() {
        callbacks.clear();
        files.clear();
        strokes.clear();
        undone.clear();
        current = null;
    }

    public View getBoardRenderView() {
        if (renderView == null) {
            renderView = new View(context);
            renderView.setOnTouchListener((v, e) -> {
                if (!drawEnable) return false;
                if (e.getAction() == MotionEvent.ACTION_UP) addStroke(e.getX() + "," + e.getY());
                return true;
            });
        }
        return renderView;
    }

    private void addStroke(String stroke) {
        strokes.add(stroke);
        undone.clear();
        for (TEduBoardCallback c : new ArrayList<>(callbacks)) {
            c.onTEBUndoStatusChanged(true);
            c.onTEBRedoStatusChanged(false);
        }
    }

    /** Strokes on the board now (each "x,y" where its touch ended). */
    public List<String> getStrokes() {
        return new ArrayList<>(strokes);
    }

    public void setDrawEnable(boolean enable) {
        drawEnable = enable;
    }

    public boolean isDrawEnable() {
        return drawEnable;
    }

    public void setDataSyncEnable(boolean enable) {
        dataSyncEnable = enable;
    }

    public boolean isDataSyncEnable() {
        return dataSyncEnable;
    }

    /**
     * Empty body: unlike the real SDK, where this shows or hides the controls of a video file on
     * the board, nothing changes here.
     */
    public void showVideoControl(boolean show) {
    }

    public int getBrushThin() {
        return brushThin;
    }

    public void setBrushThin(int thin) {
        brushThin = thin;
    }

    public int getToolType() {
        return toolType;
    }

    public void setToolType(int type) {
        toolType = type;
    }

    public void setTextSize(int size) {
        textSize = size;
    }

    public int getTextStyle() {
        return textStyle;
    }

    public void setTextStyle(int style) {
        textStyle = style;
    }

    public TEduBoardColor getBrushColor() {
        return brushColor;
    }

    public void setBrushColor(TEduBoardColor color) {
        brushColor = color;
    }

    public TEduBoardColor getTextColor() {
        return textColor;
    }

    public void setTextColor(TEduBoardColor color) {
        textColor = color;
    }

    /**
     * Empty body: the colour is neither kept nor shown, unlike the real SDK, which changes the
     * board's background colour.
     */
    public void setBackgroundColor(TEduBoardColor color) {
    }

    /**
     * Empty body, as are setBoardRatio and setBoardContentFitMode below: the real SDK zooms the
     * board, sets its aspect ratio and sets how file content fits it, while here nothing is stored
     * or changed.
     */
    public void setBoardScale(int scale) {
    }

    public void setBoardRatio(String ratio) {
    }

    public void setBoardContentFitMode(int mode) {
    }

    public void undo() {
        if (strokes.isEmpty()) return;
        undone.add(strokes.remove(strokes.size() - 1));
        undoRedoChanged();
    }

    public void redo() {
        if (undone.isEmpty()) return;
        strokes.add(undone.remove(undone.size() - 1));
        undoRedoChanged();
    }

    private void undoRedoChanged() {
        for (TEduBoardCallback c : new ArrayList<>(callbacks)) {
            c.onTEBUndoStatusChanged(!strokes.isEmpty());
            c.onTEBRedoStatusChanged(!undone.isEmpty());
        }
    }

    /** Clears the strokes (and, with clearBackground, nothing more here: no background is kept). */
    public void clear(boolean clearBackground) {
        strokes.clear();
        undone.clear();
        undoRedoChanged();
    }

    /** Back to the default board alone, with no strokes. */
    public void reset() {
        List<TEduBoardFileInfo> others = new ArrayList<>(files);
        for (TEduBoardFileInfo f : others) {
            if (!DEFAULT_FILE.equals(f.fileId)) deleteFile(f.fileId);
        }
        clear(true);
    }

    public String addBoard(String url) {
        if (current == null) return null;
        String boardId = current.fileId + "#" + current.boardIds.size();
        current.boardIds.add(boardId);
        current.pageCount = current.boardIds.size();
        List<String> ids = new ArrayList<>();
        ids.add(boardId);
        for (TEduBoardCallback c : new ArrayList<>(callbacks)) c.onTEBAddBoard(ids, current.fileId);
        return boardId;
    }

    public void deleteBoard(String boardId) {
        if (current == null || current.boardIds.size() <= 1) return;
        String id = boardId == null ? current.boardIds.get(current.pageIndex) : boardId;
        if (!current.boardIds.remove(id)) return;
        current.pageCount = current.boardIds.size();
        current.pageIndex = Math.min(current.pageIndex, current.pageCount - 1);
        List<String> ids = new ArrayList<>();
        ids.add(id);
        for (TEduBoardCallback c : new ArrayList<>(callbacks)) c.onTEBDeleteBoard(ids, current.fileId);
    }

    public void gotoBoard(String boardId) {
        for (TEduBoardFileInfo f : files) {
            int i = f.boardIds.indexOf(boardId);
            if (i >= 0) {
                current = f;
                goTo(i);
                return;
            }
        }
    }

    private void goTo(int page) {
        if (current == null || page < 0 || page >= current.pageCount) return;
        current.pageIndex = page;
        String boardId = current.boardIds.get(page);
        for (TEduBoardCallback c : new ArrayList<>(callbacks)) {
            c.onTEBGotoBoard(boardId, current.fileId);
            c.onTEBGotoStep(page + 1, current.pageCount);
        }
    }

    /** Pages of a transcoded file are its steps here (one step a page). */
    public void prevStep() {
        prevBoard();
    }

    public void nextStep() {
        nextBoard();
    }

    public void prevBoard() {
        if (current != null) goTo(current.pageIndex - 1);
    }

    public void nextBoard() {
        if (current != null) goTo(current.pageIndex + 1);
    }

    /** Adds a transcoded file (one board a page) and reports its id; the caller switches to it. */
    public String addTranscodeFile(TEduBoardTranscodeFileResult result, boolean needSwitch) {
        if (result == null) return null;
        TEduBoardFileInfo file = new TEduBoardFileInfo();
        file.fileId = "TRANSCODE_" + (nextId++);
        file.title = result.title;
        file.downloadURL = result.url;
        file.pageCount = result.pages == null || result.pages < 1 ? 1 : result.pages;
        for (int i = 0; i < file.pageCount; i++) file.boardIds.add(file.fileId + "#" + i);
        files.add(file);
        for (TEduBoardCallback c : new ArrayList<>(callbacks)) c.onTEBAddTranscodeFile(file.fileId);
        return file.fileId;
    }

    public String addH5File(String url) {
        TEduBoardFileInfo file = new TEduBoardFileInfo();
        file.fileId = "H5_" + (nextId++);
        file.downloadURL = url;
        file.pageCount = 1;
        file.boardIds.add(file.fileId + "#0");
        files.add(file);
        for (TEduBoardCallback c : new ArrayList<>(callbacks)) c.onTEBH5FileStatusChanged(file.fileId, 1);
        return file.fileId;
    }

    public String addVideoFile(String url) {
        TEduBoardFileInfo file = new TEduBoardFileInfo();
        file.fileId = "VIDEO_" + (nextId++);
        file.downloadURL = url;
        file.pageCount = 1;
        file.boardIds.add(file.fileId + "#0");
        files.add(file);
        return file.fileId;
    }

    /** The default board cannot be deleted; deleting the current file goes back to the default board. */
    public void deleteFile(String fileId) {
        if (fileId == null || DEFAULT_FILE.equals(fileId)) return;
        TEduBoardFileInfo found = getFileInfo(fileId);
        if (found == null) return;
        files.remove(found);
        for (TEduBoardCallback c : new ArrayList<>(callbacks)) c.onTEBDeleteFile(fileId);
        if (current == found) switchFile(DEFAULT_FILE);
    }

    public void switchFile(String fileId) {
        TEduBoardFileInfo f = getFileInfo(fileId);
        if (f == null) return;
        current = f;
        for (TEduBoardCallback c : new ArrayList<>(callbacks)) c.onTEBSwitchFile(fileId);
        goTo(f.pageIndex);
    }

    public TEduBoardFileInfo getFileInfo(String fileId) {
        for (TEduBoardFileInfo f : files) {
            if (f.fileId.equals(fileId)) return f;
        }
        return null;
    }

    public List<TEduBoardFileInfo> getFileInfoList() {
        return new ArrayList<>(files);
    }
}
