// Stand-in for Kongzue dialog v3 BottomMenu: a titled list of texts at the bottom of the screen on an
// android.app.AlertDialog; tapping an item closes the menu and passes its text and index on.
package com.kongzue.dialog.v3;

import android.app.AlertDialog;
import android.view.Gravity;

import androidx.appcompat.app.AppCompatActivity;

import com.kongzue.dialog.interfaces.OnMenuItemClickListener;
import com.kongzue.dialog.util.BaseDialog;

import java.util.List;

public class BottomMenu extends BaseDialog {
    private BottomMenu() {
    }

    public static BottomMenu show(AppCompatActivity activity, CharSequence title, List<String> menuTexts,
                                  OnMenuItemClickListener listener) {
        BottomMenu menu = new BottomMenu();
        menu.markShown();
        runOnMain(() -> {
            if (!menu.isShow || activity.isFinishing()) return;
            AlertDialog d = new AlertDialog.Builder(activity)
                    .setTitle(title)
                    .setItems(menuTexts.toArray(new CharSequence[0]),
                            (di, which) -> listener.onClick(menuTexts.get(which), which))
                    .setNegativeButton("取消", null)
                    .create();
            d.getWindow().setGravity(Gravity.BOTTOM);
            menu.attach(d);
            d.show();
        });
        return menu;
    }
}
