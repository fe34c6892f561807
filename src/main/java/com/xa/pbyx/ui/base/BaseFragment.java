/*
 * Base for fragments that inflate the layout given by bindLayout, without attaching it to the
 * container, and then call initView before returning the view.
 */
package com.xa.pbyx.ui.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public abstract class BaseFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(bindLayout(),container,false);

        initView();

        return view;
    }

    public abstract int bindLayout();

    /**
     * Runs inside onCreateView before the view is returned, so getView() is still null here.
     */
    public abstract void initView();

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

}
