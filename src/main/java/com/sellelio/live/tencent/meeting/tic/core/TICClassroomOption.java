package com.sellelio.live.tencent.meeting.tic.core;

import com.tencent.teduboard.TEduBoardController;

/**
 * What a classroom is joined with: its id (the room id), the whiteboard callback and the board's first settings.
 */
public class TICClassroomOption {
    public int classId;
    public TEduBoardController.TEduBoardCallback boardCallback;
    public TEduBoardController.TEduBoardInitParam boardInitPara;
}
