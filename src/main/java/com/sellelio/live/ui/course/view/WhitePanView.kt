/*
 * Wraps a whiteboard layout, inflated from white_pan_board, that holds a pen view (db_view) and a
 * text layout (dt_view). All drawing state lives in the OperationUtils singleton, not in this
 * view. That state includes the savePoints and deletePoints stacks, the current pen operation,
 * size, colour and the DISABLE flag. Undo and redo move the top point between the two stacks and
 * hand the redraw to the pen or text view according to the point's type. Only the constructors
 * taking attrs inflate the layout and register the listener, and every findViewById lookup here
 * needs that layout.
 */
package com.sellelio.live.ui.course.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.naoxiang.wp.wblib.bean.PointData
import com.naoxiang.wp.wblib.utils.OperationUtils
import com.naoxiang.wp.wblib.widget.DrawPenView
import com.naoxiang.wp.wblib.widget.DrawTextLayout
import com.sellelio.live.R

class WhitePanView : ConstraintLayout  {

    /**
     * Set through setDrawPenListener; while null, disable events from the pen view are dropped.
     */
    private var drawPenCallback : DrawPenCallback? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView()
        initEvent()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView()
        initEvent()
    }

    /**
     * ToolsOperation(1) matches no branch in setPenOperation, so the pen state is unchanged at
     * start.
     */
    private fun initView(){
        LayoutInflater.from(context).inflate(R.layout.white_pan_board, this)
        changePenBack()
        changeColorBack()
        ToolsOperation(1)
    }

    private fun initEvent(){
        initListener()
    }

    fun onClick(view:View){
        when(view.id){

        }
    }

    /**
     * The pen view's setPenSize takes no argument, so the new size reaches it only through
     * OperationUtils.
     */
    private fun setPenSize(penSize: Int) {
        OperationUtils.getInstance().mCurrentPenSize = penSize
        changePenBack()
        findViewById<DrawPenView>(R.id.db_view).setPenSize()
    }

    /**
     * Runs ToolsOperation(13) first, which lowers pen state 3 to 2 before DISABLE flips; two calls
     * restore the flag.
     */
    private fun setOn() {
        ToolsOperation(13)
        OperationUtils.getInstance().DISABLE = !(OperationUtils.getInstance().DISABLE)
    }

    private fun setColor(color: Int) {
        OperationUtils.getInstance().mCurrentColor = color
        changeColorBack()
        // Re-applies the current size, so the pen view's setPenSize runs again before setPenColor.
        setPenSize(OperationUtils.getInstance().mCurrentPenSize)
        findViewById<DrawPenView>(R.id.db_view).setPenColor()
        findViewById<DrawTextLayout>(R.id.dt_view).setTextColor()
    }

    fun remoteUndo() {
        // Same steps as undo.
        val undoPoints: Int = OperationUtils.getInstance().savePoints.size
        if (undoPoints == 0) {
            return
        }
        // The top of savePoints moves to the end of deletePoints. For example, savePoints [a,b,c]
        // becomes [a,b] and c becomes the last deletePoints entry, whose type is then checked. A
        // type other than 1 or 2 is moved but nothing is redrawn.
        OperationUtils.getInstance().deletePoints.add(OperationUtils.getInstance().savePoints[undoPoints - 1])
        OperationUtils.getInstance().savePoints.removeAt(undoPoints - 1)
        val size: Int = OperationUtils.getInstance().deletePoints.size
        // point type 1 is handled by the pen view, type 2 by the text layout
        if (OperationUtils.getInstance().deletePoints[size - 1].type == 1) {
            findViewById<DrawPenView>(R.id.db_view).undo()
        } else {
            if (OperationUtils.getInstance().deletePoints[size - 1].type == 2) {
                findViewById<DrawTextLayout>(R.id.dt_view).undo()
            }
        }
    }

    fun undo() {
        val undoPoints = OperationUtils.getInstance().savePoints.size
        if (undoPoints == 0) {
            return
        }
        OperationUtils.getInstance().deletePoints.add(OperationUtils.getInstance().savePoints[undoPoints - 1])
        OperationUtils.getInstance().savePoints.removeAt(undoPoints - 1)
        val size: Int = OperationUtils.getInstance().deletePoints.size
        if (OperationUtils.getInstance().deletePoints[size - 1].type == 1) {
            findViewById<DrawPenView>(R.id.db_view).undo()
        } else {
            if (OperationUtils.getInstance().deletePoints[size - 1].type == 2) {
                findViewById<DrawTextLayout>(R.id.dt_view).undo()
            }
        }
    }

    fun clear() {
        // Emptying both stacks leaves nothing for undo or redo, then only the pen view's redo() is
        // called.
        OperationUtils.getInstance().deletePoints.clear()
        OperationUtils.getInstance().savePoints.clear()
        findViewById<DrawPenView>(R.id.db_view).redo()
    }

    fun remoteClear() {
        OperationUtils.getInstance().deletePoints.clear()
        OperationUtils.getInstance().savePoints.clear()
        findViewById<DrawPenView>(R.id.db_view).redo()
    }

    /**
     * Inverse of undo: the top of deletePoints returns to the end of savePoints and its type picks
     * the view.
     */
    private fun redo() {
        val redoPoints = OperationUtils.getInstance().deletePoints.size
        if (redoPoints == 0) {
            return
        }
        OperationUtils.getInstance().savePoints.add(OperationUtils.getInstance().deletePoints[redoPoints - 1])
        OperationUtils.getInstance().deletePoints.removeAt(redoPoints - 1)
        val size: Int = OperationUtils.getInstance().savePoints.size
        if (OperationUtils.getInstance().savePoints[size - 1].type == 1) {
            findViewById<DrawPenView>(R.id.db_view).redo()
        } else {
            if (OperationUtils.getInstance().savePoints[size - 1].type == 2) {
                findViewById<DrawTextLayout>(R.id.dt_view).redo()
            }
        }
    }

    /**
     * Updates the pen state, then calls showOutSideView, whose body is empty.
     */
    private fun ToolsOperation(type: Int) {
        setPenOperation(type)
        showOutSideView()
    }

    // Switches the current pen state (1, 2 or 3) according to the requested operation
    private fun setPenOperation(type: Int) {
        // With type 2 the state cycles 1→2→3→2, so starting at 1, three calls give 2, 3, then 2.
        // Leaving state 1 also sets draw type 1 and calls setPaint(null). Types 5 and 13 lower 3
        // to 2, and types 8 and 11 return 2 or 3 to 1. Any other type leaves the state as it is.
        when (type) {
            2 -> when (OperationUtils.getInstance().mCurrentOPerationPen) {
                1 -> {
                    OperationUtils.getInstance().mCurrentDrawType = 1
                    findViewById<DrawPenView>(R.id.db_view).setPaint(null)
                    OperationUtils.getInstance().mCurrentOPerationPen = 2
                }
                2 -> {
                    changePenBack()
                    OperationUtils.getInstance().mCurrentOPerationPen = 3
                }
                3 -> {
                    OperationUtils.getInstance().mCurrentOPerationPen = 2
                }
            }
            5,
            13 -> if (OperationUtils.getInstance().mCurrentOPerationPen == 3) {
                OperationUtils.getInstance().mCurrentOPerationPen = 2
            }
            8,
            11 -> when (OperationUtils.getInstance().mCurrentOPerationPen) {
                2 -> OperationUtils.getInstance().mCurrentOPerationPen = 1
                3 -> OperationUtils.getInstance().mCurrentOPerationPen = 1
            }
        }
    }

    /**
     * Implemented by the host to hear when the pen view reports disable.
     */
    interface DrawPenCallback {
        fun disable()
    }

    fun setDrawPenListener(drawPenCallback: DrawPenCallback) {
        this.drawPenCallback = drawPenCallback
    }

    private fun initListener() {
        // moveRight and moveLeft are ignored; only disable is passed on, and only if a listener is
        // set.
        findViewById<DrawPenView>(R.id.db_view).setDrawPenCallbackListener(object : DrawPenView.DrawPenCallback{
            override fun moveRight() {
            }

            override fun moveLeft() {
            }

            override fun disable() {
                drawPenCallback?.let {
                    it.disable()
                }
            }

        })
    }

    /**
     * The safe call skips the draw when db_view is not found.
     */
    fun drawSync(mPointData: PointData){
        findViewById<DrawPenView>(R.id.db_view)?.let {
            it.doDrawSync(mPointData)
        }
    }

    /**
     * Public alias of clear.
     */
    fun doClear(){
        clear()
    }

    fun doUndo(){
        undo()
    }

    /**
     * Same steps as setOn, open to callers outside this view.
     */
    fun doDisable(){
        ToolsOperation(13)
        OperationUtils.getInstance().DISABLE = !(OperationUtils.getInstance().DISABLE)
    }

    private fun changePenBack(){

    }

    private fun changeColorBack(){

    }

    private fun showOutSideView(){

    }

}
