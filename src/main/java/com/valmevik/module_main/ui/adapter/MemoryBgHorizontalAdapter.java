/*
 * Feeds an endless horizontal row of identical tiles. The count is Integer.MAX_VALUE and no data
 * is bound per position, so every tile shows the inflated layout unchanged. The holder type adds
 * nothing to RecyclerView.ViewHolder.
 */
package com.valmevik.module_main.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valmevik.module_main.R;

public class MemoryBgHorizontalAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context context;

    public MemoryBgHorizontalAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.memory_item_bg_horizontal, parent, false);
        return new HorizontalViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        // With this count the list can be scrolled toward a very distant position without running
        // out of items.
        return Integer.MAX_VALUE;
    }

    public static class HorizontalViewHolder extends RecyclerView.ViewHolder {

        public HorizontalViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

}
