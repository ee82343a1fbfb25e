/*
 * Shows a sign-in dialog for a live room. The user picks a duration of 30, 60 or 90 with three
 * buttons and confirms with a fourth. The chosen value lives in the companion's shared
 * currentTime, which is reset to 30 whenever the dialog resumes. The confirm button passes it to
 * the QdCallback given through setCallback. setBgColor restyles all three choice buttons as hollow
 * before the tapped one is filled, so only one looks selected.
 */
package com.sellelio.live.ui.course.view.dialog.live

import android.graphics.Color
import android.os.Bundle
import android.widget.Button
import android.widget.ImageView

import com.sellelio.common.utils.extend.setExpandTouchArea
import com.sellelio.live.R
import com.sellelio.live.view.base.BaseDialogFragment

import org.jetbrains.anko.sdk27.coroutines.onClick

class SignInSendDialogFragment : BaseDialogFragment() {
    private var roomId: String? = null
    private lateinit var callback: QdCallback

    companion object {
        @Volatile
        var currentTime: Int = 30

        @JvmStatic
        fun newInstance(roomId: String, param2: String) =
            SignInSendDialogFragment().apply {
                arguments = Bundle().apply {
                    putString("roomId", roomId)

                }
            }
        interface QdCallback {
            fun callback(duration: Int)
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            roomId = it.getString("roomId")

        }
    }

    override fun initView() {

        initListener()
    }

    override fun initBuilder(): Builder = BuilderImpl.build().setModel()


    override fun initLayout(): Int = R.layout.fragment_qd_dialog
    override fun onResume() {
        super.onResume()
         // Each resume starts again from the default of 30, which matches btn1, whatever was
         // picked before.
         currentTime = 30
    }

    private fun initListener() {
        requireView().findViewById<ImageView>(R.id.iv_close)?.onClick {
            currentTime = 30
            dialog?.dismiss()
        }

        requireView().findViewById<ImageView>(R.id.iv_close)?.apply {

            setExpandTouchArea(10)
        }
        // Each choice button first resets all three to the hollow style through setBgColor, then
        // fills itself and stores its duration; tapping btn2, for example, leaves currentTime at
        // 60.
        requireView().findViewById<Button>(R.id.btn1)?.run {
            onClick {
                setBgColor()
                setBackgroundResource(R.drawable.btn_solid_bg_blue_shap)
                setTextColor(Color.parseColor("#FFFFFF"))
                currentTime = 30
            }
        }
        requireView().findViewById<Button>(R.id.btn2)?.run {
            onClick {
                setBgColor()
                setBackgroundResource(R.drawable.btn_solid_bg_blue_shap)
                setTextColor(Color.parseColor("#FFFFFF"))
                currentTime = 60
            }
        }
        requireView().findViewById<Button>(R.id.btn3)?.run {
            onClick {
                setBgColor()
                setBackgroundResource(R.drawable.btn_solid_bg_blue_shap)
                setTextColor(Color.parseColor("#FFFFFF"))
                currentTime = 90
            }
        }
        requireView().findViewById<Button>(R.id.btn4)?.apply {
//             可点击改成不可点击
            isClickable = false
        }?.onClick {
            // Sends whatever currentTime holds, which is 30 if no choice button was tapped since
            // the last resume.
            callback.callback(currentTime)
            dialog?.dismiss()
        }
        requireView().findViewById<ImageView>(R.id.iv_close)?.onClick {
            dialog?.dismiss()
        }

    }

    /**
     * Turns all three choice buttons back to the hollow background with blue text, so the caller
     * can then mark one as chosen.
     */
    fun setBgColor() {
        requireView().findViewById<Button>(R.id.btn1)?.apply {
            setBackgroundResource(R.drawable.btn_hollow_bg_blue_shap)

        }
        requireView().findViewById<Button>(R.id.btn2)?.apply {
            setBackgroundResource(R.drawable.btn_hollow_bg_blue_shap)

        }
        requireView().findViewById<Button>(R.id.btn3)?.apply {
            setBackgroundResource(R.drawable.btn_hollow_bg_blue_shap)

        }
        requireView().findViewById<Button>(R.id.btn1)?.setTextColor(Color.parseColor("#2F59FE"))
        requireView().findViewById<Button>(R.id.btn2)?.setTextColor(Color.parseColor("#2F59FE"))
        requireView().findViewById<Button>(R.id.btn3)?.setTextColor(Color.parseColor("#2F59FE"))
    }

    /**
     * Must be called before the confirm button is tapped, because callback is lateinit and reading
     * it unset throws.
     */
    fun setCallback(callback: QdCallback) {
        this.callback = callback
    }

    override fun onPause() {
        super.onPause()
        // The dialog closes whenever the fragment pauses, so a pick made before pausing is never
        // confirmed afterwards.
        dismiss();
    }
}
