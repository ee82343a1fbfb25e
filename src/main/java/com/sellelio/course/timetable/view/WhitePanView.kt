/*
 * A ConstraintLayout that inflates a whiteboard layout with a pen view (db_view) and a text layout
 * (dt_view), and sends clear, undo, redo and synced drawing calls to them. The stroke history
 * lives in the OperationUtils singleton. savePoints holds applied items and deletePoints holds
 * undone ones, and undo or redo moves the last item from one list to the other before telling the
 * view that matches the item's DrawPoint type. Pen mode, colour, size and the disable flag are
 * kept in the same singleton, so every instance shares them.
 */
package com.sellelio.course.timetable.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout

import com.naoxiang.wp.wblib.bean.DrawPoint
import com.naoxiang.wp.wblib.bean.PointData
import com.naoxiang.wp.wblib.utils.OperationUtils
import com.naoxiang.wp.wblib.widget.DrawPenView
import com.naoxiang.wp.wblib.widget.DrawTextLayout
import com.sellelio.course.R

/**
 * 白板封装
 */
class WhitePanView : ConstraintLayout {
    /**
     * Set by setDrawPenListener. While it is null, events from the drawing view are dropped.
     */
    private var drawPenCallback: DrawPenCallback? = null

    interface DrawPenCallback {
        fun disable()
    }

    constructor(context: Context) : super(context) {

    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        // initListener looks up db_view by id, so the layout has to be inflated before initEvent
        // runs.
        initView()
        initEvent()
    }

    constructor(
        context: Context, attrs: AttributeSet?, defStyleAttr: Int
    ) : super(
        context, attrs, defStyleAttr
    ) {
        initView()
        initEvent()
    }

    /*初始化布局*/
    private fun initView() {
        // Passing this as root attaches the inflated children here, where the later findViewById
        // calls search.
        LayoutInflater.from(context).inflate(R.layout.white_pan_board2, this)
        changePenBack()
        changeColorBack()
        // Code 1 matches no branch in setPenOperation, so this only runs showOutSideView.
        ToolsOperation(1)
        // The shared disable flag is set back to false each time an instance inflates.
        OperationUtils.getInstance().DISABLE = false
    }

    /*界面交互事件初始化*/
    private fun initEvent() {
        initListener()
    }

    fun doClear() {
        clear()
    }

    fun doUndo() {
        undo()
    }

    fun doDisable() {
        // Code 13 moves pen mode 3 back to 2 before the flag flips. For example, mode 3 with
        // DISABLE false ends as mode 2 with DISABLE true.
        ToolsOperation(13)
        OperationUtils.getInstance().DISABLE = !OperationUtils.getInstance().DISABLE
    }

    fun onClick(view: View) {
        when (view.id) {
            else -> {
            }
        }
    }

    private fun setPenSize(size: Int) {
        OperationUtils.getInstance().mCurrentPenSize = size
        changePenBack()
        findViewById<DrawPenView>(R.id.db_view).setPenSize()
    }

    private fun setOn() {
        ToolsOperation(13)
        OperationUtils.getInstance().DISABLE = !OperationUtils.getInstance().DISABLE
    }

    private fun setColor(color: Int) {
        OperationUtils.getInstance().mCurrentColor = color
        changeColorBack()
        // The current size is applied again through setPenSize before the pen and text views read
        // the new colour.
        setPenSize(OperationUtils.getInstance().mCurrentPenSize)
        findViewById<DrawPenView>(R.id.db_view).setPenColor()
        findViewById<DrawTextLayout>(R.id.dt_view).setTextColor()
    }

    fun remoteUndo() {
        var paintSize = OperationUtils.getInstance().savePoints.size
        //已经没了
        if (paintSize == 0) {
            return
        }
        // The last saved item is appended to deletePoints, so it becomes that list's last element.
        // For example, savePoints [a, b] and deletePoints [] become [a] and [b], and b's type is
        // checked.
        OperationUtils.getInstance().deletePoints.add(OperationUtils.getInstance().savePoints[paintSize - 1])
        OperationUtils.getInstance().savePoints.removeAt(paintSize - 1)
        paintSize = OperationUtils.getInstance().deletePoints.size
        // Type 1 goes to the pen view and type 2 to the text layout. An item of any other type
        // still moves between the lists, but no view is told.
        if ((OperationUtils.getInstance().deletePoints[paintSize - 1] as DrawPoint).type == 1) {
            findViewById<DrawPenView>(R.id.db_view).undo()
        } else if ((OperationUtils.getInstance().deletePoints[paintSize - 1] as DrawPoint).type == 2) {
            findViewById<DrawTextLayout>(R.id.dt_view).undo()
        }
    }

    fun undo() {
        var paintSize = OperationUtils.getInstance().savePoints.size
        //已经没了
        if (paintSize == 0) {
            return
        }
        // Same list move and dispatch as remoteUndo.
        OperationUtils.getInstance().deletePoints.add(OperationUtils.getInstance().savePoints[paintSize - 1])
        OperationUtils.getInstance().savePoints.removeAt(paintSize - 1)
        paintSize = OperationUtils.getInstance().deletePoints.size
        if ((OperationUtils.getInstance().deletePoints[paintSize - 1] as DrawPoint).type == 1) {
            findViewById<DrawPenView>(R.id.db_view).undo()
        } else if ((OperationUtils.getInstance().deletePoints[paintSize - 1] as DrawPoint).type == 2) {
            findViewById<DrawTextLayout>(R.id.dt_view).undo()
        }
    }

    fun clear() {
        // Both histories are emptied, so undo and redo have nothing to move afterwards.
        OperationUtils.getInstance().deletePoints.clear()
        OperationUtils.getInstance().savePoints.clear()
        findViewById<DrawPenView>(R.id.db_view).redo()
    }

    fun remoteClear() {
        OperationUtils.getInstance().deletePoints.clear()
        OperationUtils.getInstance().savePoints.clear()
        findViewById<DrawPenView>(R.id.db_view).redo()
    }

    private fun redo() {
        val paintSize = OperationUtils.getInstance().deletePoints.size
        if (paintSize == 0) {
            return
        }
        // This mirrors undo. The last undone item goes back onto the end of savePoints, and its
        // type picks the view to redo.
        OperationUtils.getInstance().savePoints.add(OperationUtils.getInstance().deletePoints[paintSize - 1])
        OperationUtils.getInstance().deletePoints.removeAt(paintSize - 1)
        val savePaintSize = OperationUtils.getInstance().savePoints.size
        if ((OperationUtils.getInstance().savePoints[savePaintSize - 1] as DrawPoint).type == 1) {
            findViewById<DrawPenView>(R.id.db_view).redo()
        } else if ((OperationUtils.getInstance().savePoints[savePaintSize - 1] as DrawPoint).type == 2) {
            findViewById<DrawTextLayout>(R.id.dt_view).redo()
        }
    }

    private fun ToolsOperation(currentOperation: Int) {
        setPenOperation(currentOperation)
        showOutSideView()
    }

    //画笔选择方法
    private fun setPenOperation(currentOperation: Int) {
        // A small state machine on mCurrentOPerationPen. Code 2 cycles mode 1 to 2, 2 to 3, and 3
        // back to 2. Codes 5 and 13 drop mode 3 to 2, and codes 8 and 11 reset mode 2 or 3 to 1.
        // Any other code leaves the mode unchanged.
        when (currentOperation) {
            2 -> {
                when (OperationUtils.getInstance().mCurrentOPerationPen) {
                    1 -> {
                        OperationUtils.getInstance().mCurrentDrawType = 1
                        // Leaving mode 1 sets the draw type to 1 and passes a null paint to the
                        // pen view before the mode becomes 2.
                        findViewById<DrawPenView>(R.id.db_view).setPaint(null)
                        OperationUtils.getInstance().mCurrentOPerationPen = 2
                    }
                    2 -> {
                        changePenBack()
                        OperationUtils.getInstance().mCurrentOPerationPen = 3
                    }
                    3 -> OperationUtils.getInstance().mCurrentOPerationPen = 2
                }
            }
            5, 13 -> if (OperationUtils.getInstance().mCurrentOPerationPen == 3) {
                OperationUtils.getInstance().mCurrentOPerationPen = 2
            }
            8, 11 -> when (OperationUtils.getInstance().mCurrentOPerationPen) {
                2, 3 -> OperationUtils.getInstance().mCurrentOPerationPen = 1
            }
        }
    }

    /*展示画笔*/
    private fun showOutSideView() {

    }

    fun setDrawPenListener(drawPenCallback: DrawPenCallback) {
        this.drawPenCallback = drawPenCallback
    }

    private fun initListener() {
        // Only disable is forwarded to drawPenCallback. The moveLeft and moveRight bodies do
        // nothing with it.
        findViewById<DrawPenView>(R.id.db_view).setDrawPenCallbackListener(object : DrawPenView.DrawPenCallback {
            override fun moveLeft() {
                drawPenCallback?.also {

                }
            }

            override fun moveRight() {
                drawPenCallback?.also {

                }
            }

            override fun disable() {
                if (drawPenCallback != null) {
                    drawPenCallback?.disable()
                }
            }
        })
    }

    fun drawSync(mPointData: PointData) {
        // The lookup is nullable, so drawSync does nothing when db_view is absent. This happens
        // with the one-argument constructor, which does not inflate the layout.
        findViewById<DrawPenView?>(R.id.db_view)?.also {
            it.doDrawSync(mPointData)
        }
    }

    /*设置背景*/
    private fun changeColorBack() {

    }

    /*设置背景*/
    private fun changePenBack() {

    }

}
