/*
 * Horizontal bar of evenly weighted item views, one per entry in ids, that toggles a single
 * selection and reports clicks to an OnBarSelectedListener. init builds the items from the
 * parallel ids, icons and names arrays and hides the edit_add_huazi item at once. A click first
 * plays a sound and lets every bound AbsLayout check its animation state, then updates the
 * selection and calls the listener. barItemList holds only the items that are not GONE, kept in
 * ids order, and only these are touched when the selection changes.
 */
package com.valmevik.module_main.widget.edit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.IdRes;
import androidx.annotation.Nullable;

import app.support.SoundPlayer;

import com.valmevik.module_main.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>File：底部栏</p>
 */
public class BottomBar extends LinearLayout implements
        View.OnClickListener
{
    public OnBarSelectedListener listener;
    public List<BottomBarItem> barItemList;
    /**
     * ids, icons and names are read with the same index in init, so they must stay the same length
     * and in matching order.
     */
    public int[] ids = {R.id.edit_add_image,R.id.edit_add_bac,R.id.edit_add_text,R.id.edit_add_huazi,R.id.edit_add_huabi,R.id.edit_add_tiezhi};
    public int[] icons = {R.drawable.edit_add_image,R.drawable.edit_add_bac,R.drawable.edit_add_text,R.drawable.edit_add_huazi,R.drawable.edit_add_huabi,R.drawable.edit_add_tietu};
    public String[] names = {"图片","背景","文本","花字","画笔","贴纸"};
    public Map<Integer, AbsLayout> layoutMap;

    public BottomBar(Context context) {
        this(context, null);
    }

    public BottomBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Returns the position in ids, or -1 when the id is not listed. Hidden items still count, so
     * an item's index stays the same whatever is visible.
     */
    private int getIndex(@IdRes int id) {
        int index = -1;
        for (int i = 0; i < ids.length; i++) {
            if (ids[i] == id) {
                index = i;
                break;
            }
        }
        return index;
    }

    private void init(Context context) {
        layoutMap = new HashMap<>();
        setOrientation(HORIZONTAL);
        barItemList = new ArrayList<>();
        for (int i = 0; i < ids.length; i++) {
            BottomBarItem barItem = new BottomBarItem(context);
            barItem.setId(ids[i]);
            barItem.setBarIcon(icons[i]);
            barItem.setBarName(names[i]);
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.CENTER_VERTICAL;
            // Weight 1 on each item splits the bar width evenly among the items that are not GONE.
            lp.weight = 1;
            barItem.setOnClickListener(this);
            addView(barItem, lp);
            barItemList.add(barItem);
        }
        // Runs after all items are added, so findBarById finds the view and the item is taken out
        // of barItemList.
        setVisibilityBarId(R.id.edit_add_huazi, View.GONE);
    }

    @Override
    public void onClick(View v) {
        SoundPlayer.getInstance().playClickSound();
        // Bound layouts are checked before the selection changes and before the listener runs.
        for(AbsLayout layout : layoutMap.values()) {
            layout.checkAnimState();
        }
        setSelect((BottomBarItem)v);
    }

    private void setSelect(BottomBarItem tabBarItem) {
        for (BottomBarItem view : barItemList) {
            if (view.getId() != tabBarItem.getId()) {
                view.setSelected(false);
            }
        }
        // This is a toggle, not a plain set: clicking the selected item deselects it, and the
        // listener is still called. Example: with huazi hidden, clicking huabi reports index 4,
        // its slot in ids, not its list position 3.
        tabBarItem.setSelected(!tabBarItem.isSelected());
        if (listener != null) {
            int index = getIndex(tabBarItem.getId());
            listener.onSelected(tabBarItem, index);
        }
    }

    public void setOnBarSelectedListener(OnBarSelectedListener barItemSelectedListener) {
        this.listener = barItemSelectedListener;
    }

    public interface OnBarSelectedListener {
        void onSelected(BottomBarItem selectedView, int index);
    }


    /**
     * GONE removes the item from barItemList, so clearSelected and setSelect skip it. Any other
     * visibility inserts it, if not already listed, after the listed items that precede it in ids.
     */
    public void setVisibilityBarId(@IdRes int id, int visibility) {
        BottomBarItem tabBarItem = findBarById(id);
        tabBarItem.setVisibility(visibility);
        if (visibility == View.GONE) {
            barItemList.remove(tabBarItem);
        } else if (!barItemList.contains(tabBarItem)) {
            int index = getIndex(id);
            if (index != -1) {
                int pos = 0;
                // Example: the list holds image, bac, text, huabi and tiezhi (indexes 0, 1, 2, 4,
                // 5); showing huazi (index 3) stops pos at huabi, so huazi is inserted at 3.
                while (pos < barItemList.size() && getIndex(barItemList.get(pos).getId()) < index) {
                    pos++;
                }
                barItemList.add(pos, tabBarItem);
            }
        }
    }

    /**
     * Changes only the item's background state, which is kept apart from the toggled selected
     * flag.
     */
    public void setBarSelectState(@IdRes int id, boolean selected) {
        BottomBarItem tabBarItem = findBarById(id);
        tabBarItem.setSelectState(selected);
    }

    /**
     * One layout per bar id; binding the same id again replaces the earlier layout.
     */
    public void bindAbsLayout(@IdRes int id, AbsLayout layout) {
        layoutMap.put(id, layout);
    }

    /**
     * Returns null when no child has this id.
     */
    public BottomBarItem findBarById(@IdRes int id) {
        return (BottomBarItem) findViewById(id);
    }

    /**
     * Only listed items are cleared; a GONE item keeps whatever selected flag it had.
     */
    public void clearSelected() {
        for (BottomBarItem barItem : barItemList) {
            barItem.setSelected(false);
        }
    }
}
