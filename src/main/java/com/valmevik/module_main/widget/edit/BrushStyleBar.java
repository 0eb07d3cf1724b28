/*
 * Horizontal bar of brush style items supplied by the caller, with the same single-toggle
 * selection as the bottom bar. addBarItem gives each item its id from ids by position and adds it
 * to both the view tree and barItemList. A click deselects the other listed items, toggles the
 * clicked one and reports its index in ids. barItemList holds only items that are not GONE, kept
 * in ids order, and setEnabled and clearSelected act on it alone.
 */
package com.valmevik.module_main.widget.edit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.IdRes;
import androidx.annotation.Nullable;

import com.valmevik.module_main.R;

import java.util.ArrayList;
import java.util.List;

public class BrushStyleBar extends LinearLayout implements
        View.OnClickListener
{
    public OnBarSelectedListener listener;
    public List<BrushStyleBarItem> barItemList;
    /**
     * Ids are handed out by position in addBarItem, so the first item passed becomes brush_choose,
     * the second brush_color, and so on.
     */
    public int[] ids = {R.id.brush_choose,R.id.brush_color,R.id.brush_line,R.id.brush_size};

    public BrushStyleBar(Context context) {
        this(context, null);
    }

    public BrushStyleBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BrushStyleBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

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

    private void init() {
        setOrientation(HORIZONTAL);
        barItemList = new ArrayList<>();
    }

    @Override
    public void onClick(View v) {
        setSelect((BrushStyleBarItem)v);
    }

    private void setSelect(BrushStyleBarItem tabBarItem) {
        for (BrushStyleBarItem view : barItemList) {
            if (view.getId() != tabBarItem.getId()) {
                view.setSelected(false);
            }
        }
        // A second click on the selected item deselects it, and the listener is still called.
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
        void onSelected(BrushStyleBarItem selectedView, int index);
    }


    /**
     * Items must already have been added, since the id is looked up among this bar's children.
     */
    public void setItemVisibility(@IdRes int id, int visibility) {
        BrushStyleBarItem item = findBarById(id);
        item.setVisibility(visibility);
        if (visibility == View.GONE) {
            barItemList.remove(item);
        } else if (!barItemList.contains(item)) {
            int index = getIndex(id);
            if (index != -1) {
                int pos = 0;
                // Counts the listed items that come earlier in ids; because the list is kept in
                // ids order, that count is the insert position. Example: choose, line and size are
                // listed (0, 2, 3); showing color (1) counts one, so it is inserted at 1.
                for (BrushStyleBarItem other : barItemList) {
                    if (getIndex(other.getId()) < index) {
                        pos++;
                    }
                }
                barItemList.add(pos, item);
            }
        }
    }

    public BrushStyleBarItem findBarById(@IdRes int id) {
        return (BrushStyleBarItem) findViewById(id);
    }

    public void clearSelected() {
        for (BrushStyleBarItem barItem : barItemList) {
            barItem.setSelected(false);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Only listed items follow the bar's enabled state; a GONE item keeps its own.
        for (BrushStyleBarItem item : barItemList) {
            item.setEnabled(enabled);
        }
    }

    public void addBarItem(List<BrushStyleBarItem> barItemData) {
        if (barItemData == null)
            return;
        // At most ids.length items can be given, because a fifth would index past the end of ids.
        for (int i = 0, j = barItemData.size(); i < j; i++) {
            BrushStyleBarItem item = barItemData.get(i);
            item.setId(ids[i]);
            LayoutParams layoutParams = new LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            layoutParams.gravity = Gravity.CENTER_VERTICAL;
            layoutParams.weight = 1f;
            item.setOnClickListener(this);
            addView(item, layoutParams);
            barItemList.add(item);
        }
    }
}
