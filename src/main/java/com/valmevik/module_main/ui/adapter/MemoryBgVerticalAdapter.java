/*
 * Builds an effectively endless vertical list of rows, each holding a horizontal RecyclerView that
 * shows the one shared MemoryBgHorizontalAdapter. Each bind gives the row a new layout manager and
 * shifts odd rows sideways. On API 24 and above it also starts a smooth scroll toward the far end
 * of the horizontal list.
 */
package com.valmevik.module_main.ui.adapter;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.display.DensityUtils;

import com.valmevik.module_main.R;
import com.valmevik.module_main.bean.EmptyBean;
import com.valmevik.module_main.widget.ScrollLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class MemoryBgVerticalAdapter extends RecyclerView.Adapter<MemoryBgVerticalAdapter.VerticalViewHolder> {

    public Context context;
    public List<EmptyBean> items;
    /**
     * One instance backs every row's horizontal list, so all rows show the same endless tile
     * sequence.
     */
    public MemoryBgHorizontalAdapter horizontalAdapter;
    public int offset;

    public MemoryBgVerticalAdapter(Context context) {
        this.context = context;
        // For odd rows this pixel offset is passed along with position 1, so neighbouring rows
        // start out of step. At density 3, 124dp is 372 pixels.
        offset = DensityUtils.dp2px(context, 124);
        horizontalAdapter = new MemoryBgHorizontalAdapter(this.context);
        items = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            items.add(new EmptyBean());
        }
    }

    @Override
    public void onBindViewHolder(@NonNull MemoryBgVerticalAdapter.VerticalViewHolder holder, int position) {
        // A new layout manager is created on each bind, so a recycled row starts from a fresh
        // scroll state. The value 100 is handed to ScrollLinearLayoutManager's setSpeed.
        ScrollLinearLayoutManager layoutManager = new ScrollLinearLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        layoutManager.setSpeed(100);
        holder.recyclerView.setLayoutManager(layoutManager);
        holder.recyclerView.setAdapter(horizontalAdapter);
        if (position % 2 == 1) {
            layoutManager.scrollToPositionWithOffset(1, offset);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The target is the last position of the endless horizontal list, so the row keeps
            // scrolling for a long time while it is shown.
            holder.recyclerView.smoothScrollToPosition(Integer.MAX_VALUE - 1);
        }
    }

    @Override
    public int getItemCount() {
        return Integer.MAX_VALUE;
    }

    @NonNull
    @Override
    public MemoryBgVerticalAdapter.VerticalViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.memory_item_bg_vertical, parent, false);
        return new VerticalViewHolder(view);
    }

    public static class VerticalViewHolder extends RecyclerView.ViewHolder {
        public RecyclerView recyclerView;

        public VerticalViewHolder(@NonNull View itemView) {
            super(itemView);
            recyclerView = (RecyclerView) itemView.findViewById(R.id.rv_horizontal);
        }
    }
}
