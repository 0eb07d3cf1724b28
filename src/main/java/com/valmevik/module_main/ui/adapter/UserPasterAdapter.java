/*
 * Binds each row of the user's sticker list and handles its drag feedback. convert loads the
 * thumbnail with Glide, sets the title and a label chosen by isBuilt, and shows the delete button
 * and drag handle only in edit mode. A drag start vibrates and switches the row background to
 * level 2, and a drag end switches it back to level 1. A delete tap hands the bound item to the
 * listener, which decides what to remove. setEditMode takes effect only once at least one row has
 * been bound, because it checks currentHolder, which only convert sets.
 */
package com.valmevik.module_main.ui.adapter;

import android.content.Context;
import android.os.Vibrator;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valmevik.module_main.R;
import com.valmevik.module_main.bean.UserPasterBean;

import app.support.ApiServiceFactory;
import app.util.ClickUtils;

import java.util.List;

public class UserPasterAdapter extends BaseItemDraggableAdapter<UserPasterBean.DataBean, BaseViewHolder> {

    private Context context;
    private OnPasterDeleteListener onItemListener;
    private boolean editMode;
    /**
     * Last holder passed to convert. It is used only as a sign that some row has been bound.
     */
    private BaseViewHolder currentHolder;

    public UserPasterAdapter(Context context, @Nullable List<UserPasterBean.DataBean> data) {
        super(R.layout.main_item_user_paster, data);
        this.context = context;
    }

    @Override
    public void onItemDragMoving(RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        super.onItemDragMoving(viewHolder, target);
    }

    @Override
    public void onItemDragEnd(RecyclerView.ViewHolder viewHolder) {
        super.onItemDragEnd(viewHolder);
        // The row layout must have a background drawable, because a null background throws here.
        // Its level 1 and level 2 states are switched by this override and by onItemDragStart.
        viewHolder.itemView.getBackground().setLevel(1);
    }

    @Override
    public void onItemDragStart(RecyclerView.ViewHolder viewHolder) {
        super.onItemDragStart(viewHolder);
        Vibrator vibrator = (Vibrator) viewHolder.itemView.getContext().getSystemService(Context.VIBRATOR_SERVICE);
        // A 100 ms buzz marks the moment the row is picked up, before its background turns to
        // level 2.
        vibrator.vibrate(100L);
        viewHolder.itemView.getBackground().setLevel(2);
    }

    public void setEditMode(boolean editMode) {
        // Calls made before the first convert are dropped, and editMode keeps its old value, so a
        // caller switching modes too early sees no change.
        if (currentHolder == null) {
            return;
        }
        this.editMode = editMode;
        // A full rebind is needed because every visible row must re-check its delete and drag
        // visibility against the new flag.
        notifyDataSetChanged();
    }

    public void setOnItemListener(UserPasterAdapter.OnPasterDeleteListener onItemListener) {
        this.onItemListener = onItemListener;
    }

    @Override
    public void convert(BaseViewHolder helper, UserPasterBean.DataBean item) {
        currentHolder = helper;
        ImageView ivCover = (ImageView) helper.getView(R.id.iv_cover);
        TextView tvTitle = (TextView) helper.getView(R.id.tv_title);
        TextView tvFlag = (TextView) helper.getView(R.id.tv_flag);
        ImageView ivDelete = (ImageView) helper.getView(R.id.iv_delete);
        ImageView ivDrag = (ImageView) helper.getView(R.id.iv_drag);
        // 加载缩略图
        Glide.with(context)
                .load(ApiServiceFactory.createApiService(item.getThumbnail()))
                .into(ivCover);
        // 加载标题
        tvTitle.setText(item.getTitle());
        // 加载使用期限
        String period = item.getIsBuilt() == 1 ? "内置贴纸" : "使用期限：永久";
        // The label above and the delete visibility below both treat isBuilt == 1 as built-in.
        // Such rows never get a delete button, even in edit mode, while their drag handle still
        // shows.
        tvFlag.setText(period);
        // 加载删除按钮
        ivDelete.setVisibility(editMode && item.getIsBuilt() != 1 ? View.VISIBLE : View.GONE);
        // 加载拖拽标识
        ivDrag.setVisibility(editMode ? View.VISIBLE : View.GONE);
        // 删除按钮点击事件
        ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickUtils.handleClick(v);
                if (null != onItemListener) {
                    // The item itself is passed, not its position, so the receiver has to find the
                    // row again by id.
                    onItemListener.onDelete(item);
                }
            }
        });
    }

    /**
     * Callback for a tap on a row's delete button.
     */
    public interface OnPasterDeleteListener {
        void onDelete(UserPasterBean.DataBean item);
    }
}
