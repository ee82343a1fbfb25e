/*
 * Bottom-anchored, full-width panel for a projection session. The exit button notifies OnExit and
 * then dismisses. The lock checkbox flips its label and reports OnLock. The help link is forwarded
 * to the caller's click listener, and the put-away button only dismisses. The initial lock state
 * comes from the constructor.
 */
package com.sellelio.common.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.sellelio.common.R;

public class LockProjectionDialog extends Dialog implements CompoundButton.OnCheckedChangeListener {
    TextView tv_lock;
    private final OnFloatClickListener exit;
    private final boolean isCheck;
    private final View.OnClickListener onClickListener;
    private final Context context;

    public LockProjectionDialog(Context context, OnFloatClickListener exit, boolean isCheck, View.OnClickListener onClickListener) {
        super(context, R.style.round_corner_dialog);
        this.context = context;
        this.exit = exit;
        this.isCheck = isCheck;
        this.onClickListener = onClickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        setContentView(R.layout.dialog_lock_projection);
        findViewById(R.id.iv_exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exit.OnExit(v);
                dismiss();
            }
        });
        CheckBox checkLock = findViewById(R.id.check_lock);
        tv_lock = findViewById(R.id.tv_lock);
        // The label mirrors the lock state: a locked state offers "解除锁定", an unlocked one offers
        // "锁定投屏".
        if (isCheck) {
            tv_lock.setText("解除锁定");
        } else {
            tv_lock.setText("锁定投屏");
        }
        // The box is checked before this object is registered as its listener, so setting the
        // initial state does not report OnLock.
        checkLock.setChecked(isCheck);
        checkLock.setOnCheckedChangeListener(this);
        // Help clicks go straight to the caller, and the dialog stays open.
        findViewById(R.id.tv_projection_help).setOnClickListener(onClickListener);
        findViewById(R.id.btn_putaway).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setGravity(Gravity.BOTTOM);
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
    }

    /**
     * OnExit is called before the dialog dismisses; OnLock receives the checkbox and its new
     * state.
     */
    public interface OnFloatClickListener {
        void OnExit(View view);

        void OnLock(View view, boolean isLock);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Keeps the label in step with the new state, then tells the listener.
        if (isChecked) {
            tv_lock.setText("解除锁定");
        } else {
            tv_lock.setText("锁定投屏");
        }
        exit.OnLock(buttonView, isChecked);
    }
}
