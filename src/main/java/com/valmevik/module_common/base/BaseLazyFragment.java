/*
 * Fragment base that works out when a page is really visible. It combines its hidden state, the
 * user visible hint given by a ViewPager, resume and pause, and the state of a parent
 * BaseLazyFragment. Every trigger goes through setLazyVisible, which ignores repeats, runs
 * onFirstVisible once, then onVisible or onInvisible on each change. It then passes the same state
 * down to shown child BaseLazyFragments.
 */
package com.valmevik.module_common.base;

import android.app.Activity;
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

import java.util.List;

public abstract class BaseLazyFragment extends Fragment {
    /**
     * Kept after the view is destroyed; the next onCreateView returns the same view object instead
     * of inflating again.
     */
    public View rootView = null;

    public Context context;
    public Activity activity;
    public Unbinder unbinder;

    /**
     * Calls to setUserVisibleHint before the view exists, or after it is destroyed, only store the
     * hint.
     */
    public boolean isViewCreated = false; // 防止提前调用 UI 操作

    public boolean isLazyVisible = false;   // 当前是否为“真正可见”
    /**
     * Becomes false the first time the fragment turns visible, so onFirstVisible runs once per
     * instance.
     */
    public boolean isFirstLoad = true;

    // ---------------- 生命周期 ----------------

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
        // The host context must be an Activity; any other context makes this cast throw.
        this.activity = (Activity) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutId(), container, false);
        }
        isViewCreated = true;
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 首次创建时，如果本身可见，手动触发懒加载
        if (!isHidden() && getUserVisibleHint()) {
            setLazyVisible(true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Hint changes after this point no longer change visibility.
        isViewCreated = false;
        unbinder.unbind();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            setLazyVisible(false);
        } else {
            setLazyVisible(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume 表示页面前台
        if (!isFirstLoad && !isHidden() && !isLazyVisible && getUserVisibleHint()) {
            setLazyVisible(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // 页面不可见时，要 invisible
        if (isLazyVisible && getUserVisibleHint()) {
            setLazyVisible(false);
        }
    }

    /**
     * ViewPager 滑动时调用
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!isViewCreated) return;

        if (isVisibleToUser && !isLazyVisible) {
            // 只有父 fragment 可见时，子 fragment 才可见
            setLazyVisible(true);
        } else if (!isVisibleToUser && isLazyVisible) {
            setLazyVisible(false);
        }
    }

    // ---------------- 懒加载核心 ----------------

    /**
     * 设置真正“可见性”
     */
    private void setLazyVisible(boolean visible) {
        // 如果父级不可见，子级不能被触发
        if (visible && isParentHidden()) {
            return;
        }

        if (isLazyVisible == visible) {
            return; // 防止重复触发
        }

        // The flag is set before children are told, because each child's isParentHidden reads it;
        // set later, every child would be refused.
        isLazyVisible = visible;

        if (visible) {
            if (isFirstLoad) {
                isFirstLoad = false;
                // On the first change to visible, onFirstVisible runs before onVisible.
                onFirstVisible();
            }
            onVisible();
            dispatchVisibilityToChildren(true);
        } else {
            onInvisible();
            dispatchVisibilityToChildren(false);
        }
    }

    /**
     * 判断父 Fragment 是否可见（只允许 BaseLazyFragment 参与）
     */
    private boolean isParentHidden() {
        // With no parent, or a parent of another type, the parent counts as visible.
        Fragment parent = getParentFragment();
        if (parent instanceof BaseLazyFragment) {
            return !((BaseLazyFragment) parent).isLazyVisibleNow();
        }
        return false;
    }

    private boolean isLazyVisibleNow() {
        return isLazyVisible;
    }

    /**
     * 给所有子 fragment 分发可见/不可见
     */
    private void dispatchVisibilityToChildren(boolean visible) {
        // Example: a parent in a ViewPager is swiped into view and gets setUserVisibleHint(true),
        // then turns visible. Each shown child with a true hint then turns visible too and, if
        // new, runs onFirstVisible.
        List<Fragment> childList = getChildFragmentManager().getFragments();
        if (childList != null) {
            for (Fragment child : childList) {
                // Hidden children, and those with a false hint, keep their current state.
                if (child instanceof BaseLazyFragment && !child.isHidden() && child.getUserVisibleHint()) {
                    ((BaseLazyFragment) child).setLazyVisible(visible);
                }
            }
        }
    }


    public abstract int getLayoutId();

    public void onFirstVisible() {
        // 第一次可见（只执行一次）
    }

    public void onVisible() {
        // 每次 “真正可见”（父 + 子都可见）
    }

    public void onInvisible() {
        // 每次 “不可见”
    }


}
