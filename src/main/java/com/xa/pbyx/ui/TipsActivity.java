/*
 * Shows a tips screen: initView makes the title bar's left button close the activity and fills a
 * text view with BleApp.VER, while bindLayout supplies the layout resource for this screen.
 */
package com.xa.pbyx.ui;

import android.view.View;
import android.widget.TextView;

import com.xa.pbyx.BleApp;
import com.xa.pbyx.R;
import com.xa.pbyx.ui.base.BaseActivity;
import com.xuexiang.xui.widget.actionbar.TitleBar;

public class TipsActivity extends BaseActivity {
    private TitleBar titleBar;
    private TextView txtVer;


    @Override
    public void initView() {
        titleBar = findViewById(R.id.view_titleBar);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        txtVer = findViewById(R.id.txt_ver);
        txtVer.setText(BleApp.VER);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_tips_layout;
    }
}
