/*
 * Shows sticker categories with a rounded thumbnail, a title and a state label that reads either
 * collected or tap-to-get, plus a progress bar for a request in flight. A full bind goes through
 * convert, which derives the label from getHasCollected(). A partial bind with a LoadState payload
 * only switches the label and the progress bar. The caller can therefore notify one position with
 * START, then SUCCESS or FAILED, without reloading the thumbnail. Taps on the label go to the
 * child click listener.
 */
package com.valmevik.module_main.ui.adapter;

import android.graphics.Paint;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.main.config.LoadState;
import app.support.ResUtils;
import app.theme.ImageLoader;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valmevik.module_main.R;
import com.valmevik.module_main.bean.PastePaperCategoryBean;

import java.util.ArrayList;
import java.util.List;

/**
 * <br> ClassName:   PastePaperMoreCategoryAdapter
 * <br> Description: 贴纸分类列表的适配器，显示分类的领取状态
 */
public class PastePaperMoreCategoryAdapter extends BaseQuickAdapter<PastePaperCategoryBean.CategoryBean, BaseViewHolder> {

    public PastePaperMoreCategoryAdapter() {
        super(R.layout.edit_paste_paper_more_category_item_view, new ArrayList<>());
    }

    @Override
    public void convert(BaseViewHolder holder, PastePaperCategoryBean.CategoryBean item) {

        ImageLoader.getInstance().loadUrlWithRadius(mContext, R.drawable.edit_nian_nian_holder, R.drawable.edit_nian_nian_holder, holder.getView(R.id.ivCategoryImage), item.getThumbnail(), ResUtils.dp2px(10));

        TextView tvState = holder.getView(R.id.tvState);
        // Reset on every full bind because a recycled holder may still carry the progress-bar
        // state left by a START payload; setGone with true shows the label, and setVisible with
        // false leaves the bar invisible but still laid out.
        holder.setGone(R.id.tvState, true);
        holder.setVisible(R.id.progressBar, false);

        if (item.getHasCollected() == 1) {
            //已经获得了
            holder.setText(R.id.tvState, "已获得")
                    .setTextColor(R.id.tvState, ResUtils.getColor(R.color.color20))
                    .setGone(R.id.progressBar, false);

            // setFlags replaces every paint flag, so 0 drops the underline the other branch adds;
            // the next call then sets anti-aliasing explicitly.
            tvState.getPaint().setFlags(0);
            tvState.getPaint().setAntiAlias(false);
        } else {
            holder.setText(R.id.tvState, "点击获取")
                    .setTextColor(R.id.tvState, ResUtils.getColor(R.color.color21));

            tvState.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            tvState.getPaint().setAntiAlias(true);
        }

        holder.addOnClickListener(new int[]{R.id.tvState});

        holder.setText(R.id.tvCategoryName, item.getTitle());

    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position, @NonNull List<Object> payloads) {
        // An empty payload list means a full rebind, which the base class routes to convert.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        } else {

            // Only the first payload is read. Any further payloads in the list are ignored, and so
            // is a first payload that matches none of the three states.
            if (LoadState.START.equals(payloads.get(0))) {

                // While loading, the label is removed from layout (GONE) and the progress bar is
                // shown.
                holder.setGone(R.id.tvState, false);
                holder.setVisible(R.id.progressBar, true);
            } else if (LoadState.SUCCESS.equals(payloads.get(0))) {
                holder.setGone(R.id.tvState, true);
                holder.setText(R.id.tvState, "已获得")
                        .setTextColor(R.id.tvState, ResUtils.getColor(R.color.color20))
                        .setGone(R.id.progressBar, false);

                ((TextView) holder.getView(R.id.tvState)).getPaint().setFlags(0);
                ((TextView) holder.getView(R.id.tvState)).getPaint().setAntiAlias(false);
                holder.setVisible(R.id.progressBar, false);
            } else if (LoadState.FAILED.equals(payloads.get(0))) {
                // Failure restores the same look convert gives an uncollected item, so the label
                // can be tapped again.
                holder.setGone(R.id.tvState, true);
                holder.setVisible(R.id.progressBar, false);
                holder.setText(R.id.tvState, "点击获取")
                        .setTextColor(R.id.tvState, ResUtils.getColor(R.color.color21));

                ((TextView) holder.getView(R.id.tvState)).getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                ((TextView) holder.getView(R.id.tvState)).getPaint().setAntiAlias(true);

            }
        }
    }
}
