/*
 * Base for plain fragments. It keeps the host context from onAttach, inflates getLayoutId in
 * onCreateView, binds ButterKnife views to that view and then calls initViews and initData; the
 * binding is released in onDestroyView. The template-copied helpers read and write the same Hawk
 * key as BaseActivity, so a change made from a fragment is seen by activities and the other way
 * round.
 */
package com.valmevik.module_common.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.blankj.utilcode.util.FileUtils;
import app.support.StorageUtils;
import com.orhanobut.hawk.Hawk;

public abstract class BaseFragment extends Fragment {

    public Context context;
    public Unbinder unbinder;
    public View rootView;

    //清除模板资源
    public void clearTemplateCache() {
        //更新标识符
        Hawk.put("shouzhang_template_copy", false);
        //删除缓存资源
        FileUtils.deleteAllInDir(StorageUtils.getSubDir("/temp"));
    }

    //保存模板资源缓存状态
    public void markTemplateCopied() {
        //更新标识符
        Hawk.put("shouzhang_template_copy", true);
    }

    //查询模板资源状态
    public boolean isTemplateCopied() {
        // False when the key was never written.
        return Hawk.get("shouzhang_template_copy", false);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Null until attach; the field is not cleared on detach.
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A fresh view is inflated each time the view is created, so initViews and initData run
        // again after every view recreation.
        rootView = inflater.inflate(getLayoutId(), container, false);
        unbinder = ButterKnife.bind(this, rootView);
        initViews();
        initData();
        return rootView;
    }

    //获取页面布局id
    public abstract int getLayoutId();

    //初始化视图
    public abstract void initViews();

    //初始化数据
    public abstract void initData();

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Relies on onCreateView having set unbinder.
        unbinder.unbind();
    }


}
