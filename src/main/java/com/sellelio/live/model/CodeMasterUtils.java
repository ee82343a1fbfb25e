package com.sellelio.live.model;

//存放信息
public class CodeMasterUtils {
    /**
     * Only 0 and 1 are ever written, so exactly one of isPdfMode and isVideoMode is true.
     */
    private static volatile int LayoutType = 0;//0视频 ，1白板ppt
    private static volatile boolean currentIsTeacher;//是否老师房间
    public static volatile boolean isShangma=false;//是否上麦
    public static int pdfPage = 0;

    public static boolean isPdfMode(){
        return LayoutType==1;
    }
    public static void setPdfMode(){
        LayoutType = 1;
    }

    /** The room's mode as the server names it: "courseware" is the document mode, any other the video mode. */
    public static void setLiveMode(String mode){
        if ("courseware".equals(mode)) setPdfMode(); else setVideoMode();
    }

    public static boolean isDocMode(){
        return isPdfMode();
    }

    public static boolean isVideoMode(){
        return LayoutType==0;
    }
    public static void setVideoMode(){
        LayoutType = 0;
    }

    public static boolean isTeacherRoom(){
       return currentIsTeacher;
    }

    /**
     * Unboxing a null argument throws NullPointerException.
     */
    public static void setTeacherRoom(Boolean teacher){
        currentIsTeacher = teacher;
    }

}
