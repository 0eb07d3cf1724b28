/*
 * A LinearLayout whose children behave as single-choice items: at most one child is selected at a
 * time. addChildLayout replaces the children and gives each one its list index as its view id. It
 * also makes this layout their click listener. onClick passes the clicked id to selectedItem. That
 * method clears every selection, selects the matching child and notifies
 * OnSelectedChangeStateListener. oldSelected keeps a repeated pick of the same id from firing
 * again.
 */
package com.valmevik.module_main.widget.edit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * 单选布局,只适用于包含可点击状态的view
 * 每个子条目含有索引、选中状态、item根布局
 */

public class SingleChoiceLayout extends LinearLayout implements View.OnClickListener {

    public List<View> viewList;
    /**
     * -1 means nothing is picked yet. addChildLayout resets it to -1.
     */
    public int oldSelected = -1;// 上次选择的条目

    public SingleChoiceLayout(Context context) {
        this(context, null);
    }

    public SingleChoiceLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SingleChoiceLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        viewList = new ArrayList<>();
        setOnClickListener(this);
    }

    public void addChildLayout(List<View> views, int orientation) {
        viewList.clear();
        viewList.addAll(views);
        oldSelected = -1;
        removeAllViews();
        for (int i = 0, size = views.size(); i < size; i++) {
            // Each view's id is replaced by its index, so selectedItem can use the id straight
            // away as a viewList index. Any id the view had before is lost.
            views.get(i).setId(i);
            this.addView(views.get(i));
            views.get(i).setOnClickListener(this);
        }
        setOrientation(orientation);
    }

    public void addChildLayout(List<View> views, LayoutParams params, int orientation) {
        viewList.clear();
        viewList.addAll(views);
        oldSelected = -1;
        removeAllViews();
        for (int i = 0, size = views.size(); i < size; i++) {
            views.get(i).setId(i);
            // The same params instance is shared by every child.
            this.addView(views.get(i), params);
            views.get(i).setOnClickListener(this);
        }
        setOrientation(orientation);
    }

    @Override
    public void onClick(View v) {
        selectedItem(v.getId());
    }

    public void selectedItem(int id) {
        // Example: picking item 2 twice in a row notifies only once. oldSelected is saved even
        // when the id is out of range, so after an ignored id of -1, picking item 2 again notifies
        // again.
        if (oldSelected == id) {
            return;
        }
        // 布局自身被点击时 id 可能为 View.NO_ID
        if (viewList != null && id >= 0 && viewList.size() > id) {
            // All items are cleared rather than just the one at oldSelected, so a selection made
            // outside this method is cleared too.
            for (View view : viewList) {
                if (view.isSelected()) {
                    view.setSelected(false);
                }
            }
            View v = viewList.get(id);
            v.setSelected(true);
            if (stateListener != null) {
                stateListener.onSelected(v, id);
            }
        }
        oldSelected = id;
    }

    public void setOnSelectedChangeStateListener(OnSelectedChangeStateListener stateListener) {
        this.stateListener = stateListener;
    }

    public interface OnSelectedChangeStateListener {
        void onSelected(View itemView, int id);
    }

    public OnSelectedChangeStateListener stateListener;

}
