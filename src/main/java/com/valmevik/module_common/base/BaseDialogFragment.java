/*
 * Base for dialog fragments. onCreateView inflates getLayoutId, binds ButterKnife views to the new
 * root, then runs initViews and initData in that order; onDestroyView unbinds.
 */
package com.valmevik.module_common.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

public abstract class BaseDialogFragment extends DialogFragment {

    public Unbinder unbinder;
    public View rootView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching, because the fragment framework adds the returned view
        // itself.
        rootView = inflater.inflate(getLayoutId(), container, false);
        unbinder = ButterKnife.bind(this, rootView);
        initViews();
        initData();
        return rootView;
    }

    public abstract int getLayoutId();

    public abstract void initViews();

    public abstract void initData();

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Relies on onCreateView having run and set unbinder.
        unbinder.unbind();
    }
}
