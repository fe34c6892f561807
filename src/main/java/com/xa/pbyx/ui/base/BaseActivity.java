/*
 * Base screen: onCreate sets the layout returned by bindLayout() and then calls initView(), so
 * subclass views already exist when initView runs.
 */
package com.xa.pbyx.ui.base;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

public abstract class BaseActivity extends FragmentActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(bindLayout());
        initView();
    }

    public abstract int bindLayout();

    public abstract void initView();

}
