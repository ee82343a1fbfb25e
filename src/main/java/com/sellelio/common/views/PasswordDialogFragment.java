/*
 * Shows a full-screen white dialog for entering a password and hands the result to a
 * DialogCallback set through setListener. onCreateView styles the system bars, strips the title
 * and padding, stretches the window, inflates the layout and wires its controls. Every callback
 * call is skipped while no listener is set.
 */
package com.sellelio.common.views;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;

import com.gyf.immersionbar.ImmersionBar;
import com.sellelio.common.R;

public class PasswordDialogFragment extends DialogFragment {

    DialogCallback dialogCallback;

    public void setListener(DialogCallback dialogCallback) {
        this.dialogCallback = dialogCallback;

    }

    @Override
    public void onStart() {
        super.onStart();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Makes the status and navigation bars white and keeps the content clear of them through
        // fitsSystemWindows.
        ImmersionBar.with(this)
                .statusBarColor(R.color.white)     //状态栏颜色，不写默认透明色
                .navigationBarColor(R.color.white)
                .fitsSystemWindows(true)
                .autoDarkModeEnable(true)
                .init();
        // Must run before the dialog window receives its content, which DialogFragment sets from
        // the view returned here.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        //去除dialog的内边距
        window.getDecorView().setPadding(0, 0, 0, 0);
        //全屏显示
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.height = WindowManager.LayoutParams.MATCH_PARENT;
        // MATCH_PARENT on both axes, together with the zero decor padding above, lets the layout
        // fill the whole screen.
        window.setAttributes(wlp);
        //获取自定义Dialog布局中的控件
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_input_passwd_dialog,
                null);

        CEditText ceEditText = view.findViewById(R.id.ce_passwd);
        // The back icon closes the dialog without calling the callback.
        view.findViewById(R.id.iv_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        // Forwards the password that ce_passwd reports as finished; the dialog stays open.
        ceEditText.setOnFinishListener(password -> {
            if (dialogCallback != null) {
                dialogCallback.OnFinish(password);
            }
        });
        // Cancel sends callback(false), OK sends callback(true), and both then close the dialog.
        view.findViewById(R.id.tv_cancal).setOnClickListener(v -> {
            if (dialogCallback != null) {
                dialogCallback.callback(false);
            }
            dismiss();
        });

        view.findViewById(R.id.tv_ok).setOnClickListener(v -> {
            if (dialogCallback != null) {
                dialogCallback.callback(true);
            }
            dismiss();
        });


        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void callback() {
    }

    /**
     * Receives the entered password and the cancel or confirm choice.
     */
    public interface DialogCallback {
        public void OnFinish(String password);

        public void callback(boolean istrue);
    }
}
