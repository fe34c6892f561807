package com.xuexiang.xui.widget.actionbar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for XUI's title bar (not served by any registry here): a bar whose left control,
 * "返回", runs the listener given to setLeftClickListener.
 */
public class TitleBar extends LinearLayout {

    private final TextView leftText;

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.parseColor("#1976D2"));
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        leftText = new TextView(context);
        leftText.setText("返回");
        leftText.setTextColor(Color.WHITE);
        leftText.setGravity(Gravity.CENTER_VERTICAL);
        leftText.setPadding(padding, padding, padding, padding);
        addView(leftText);
    }

    public TitleBar setLeftClickListener(View.OnClickListener listener) {
        leftText.setOnClickListener(listener);
        return this;
    }
}
