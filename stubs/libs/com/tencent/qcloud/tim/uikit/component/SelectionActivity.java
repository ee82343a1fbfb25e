// Stand-in for TUIKit (com.tencent.qcloud.tim.uikit.component) SelectionActivity: edits one line of
// text under the title the bundle gives ("title") and hands it to the listener when the screen is
// left.
package com.tencent.qcloud.tim.uikit.component;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

public class SelectionActivity extends Activity {
    private static OnResultReturnListener sListener;
    private EditText input;

    public static void startTextSelection(Context context, Bundle bundle, OnResultReturnListener listener) {
        sListener = listener;
        Intent intent = new Intent(context, SelectionActivity.class);
        intent.putExtras(bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("title"));
        input = new EditText(this);
        setContentView(input);
    }

    @Override
    public void finish() {
        if (sListener != null) sListener.onReturn(input.getText().toString());
        sListener = null;
        super.finish();
    }

    public interface OnResultReturnListener {
        void onReturn(Object res);
    }
}
