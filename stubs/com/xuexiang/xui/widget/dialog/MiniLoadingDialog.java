package com.xuexiang.xui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Stand-in for XUI's small loading dialog (not served by any registry here): a spinner above a
 * message.
 */
public class MiniLoadingDialog extends Dialog {

    private final TextView txtMessage;

    public MiniLoadingDialog(Context context) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(new ProgressBar(context));
        txtMessage = new TextView(context);
        layout.addView(txtMessage);
        setContentView(layout);
        setCancelable(false);
    }

    public void updateMessage(String message) {
        txtMessage.setText(message);
    }
}
