/*
 * Draws puzzle cells that cover a memory card until it is opened. Each bind loads the same bundled
 * cover drawable, rounding one corner for layout positions 0, 2, 6 and 8 and no corner elsewhere.
 * The cover then shows only while getIsOpen() is 0. Taps on the cover go to the child click
 * listener, which leaves opening the card and rebinding to the caller.
 */
package com.valmevik.module_main.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.common.util.RoundedCornersTransformation;
import app.display.DensityUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valmevik.module_main.R;
import com.valmevik.module_main.bean.MemoryDetailInfoBean;

/**
 * <br> ClassName:   PintuListAdapter
 * <br> Description: 拼图适配器
 */
public class PintuListAdapter extends BaseQuickAdapter<MemoryDetailInfoBean.CardBean, BaseViewHolder> {
    public Context context;
    /**
     * Radius in pixels from 12 dp, shared by the four one-corner transformations built below.
     */
    public float cornerRadius;
    public RoundedCornersTransformation plainCorners;
    public RoundedCornersTransformation topLeftCorner;
    public RoundedCornersTransformation topRightCorner;
    public RoundedCornersTransformation bottomRightCorner;
    public RoundedCornersTransformation bottomLeftCorner;

    public PintuListAdapter(Context context) {
        super(R.layout.memory_item_pintu);
        this.context = context;
        this.cornerRadius = DensityUtils.dp2px(context, 12);
        // Each transformation is built once here and reused on every bind; each receives the
        // radius in a single argument slot and zeros in the others.
        plainCorners = new RoundedCornersTransformation(0, 0, 0, 0);
        topLeftCorner = new RoundedCornersTransformation(cornerRadius, 0, 0, 0);
        topRightCorner = new RoundedCornersTransformation(0, cornerRadius, 0, 0);
        bottomRightCorner = new RoundedCornersTransformation(0, 0, cornerRadius, 0);
        bottomLeftCorner = new RoundedCornersTransformation(0, 0, 0, cornerRadius);
    }

    @Override
    public void convert(BaseViewHolder holder, MemoryDetailInfoBean.CardBean cardBean) {

        ImageView ivCover = holder.getView(R.id.iv_cover);
        RelativeLayout rlContainer = (RelativeLayout) holder.getView(R.id.rl_container);

        // The corner is chosen by layout position, not by anything in the card, so a given
        // position always gets the same shape; position 2 uses topRightCorner, while position 5
        // falls to the default and gets plainCorners.
        switch (holder.getLayoutPosition()) {
            case 0:
                Glide.with(context).load(R.drawable.memory_pt_normal).apply(new RequestOptions().transform(topLeftCorner)).into(ivCover);
                break;
            case 2:
                Glide.with(context).load(R.drawable.memory_pt_normal).apply(new RequestOptions().transform(topRightCorner)).into(ivCover);
                break;
            case 6:
                Glide.with(context).load(R.drawable.memory_pt_normal).apply(new RequestOptions().transform(bottomLeftCorner)).into(ivCover);
                break;
            case 8:
                Glide.with(context).load(R.drawable.memory_pt_normal).apply(new RequestOptions().transform(bottomRightCorner)).into(ivCover);
                break;
            default:
                Glide.with(context).load(R.drawable.memory_pt_normal).apply(new RequestOptions().transform(plainCorners)).into(ivCover);
                break;
        }

        // Any value other than 0 removes the cover from layout, so it can no longer be tapped.
        ivCover.setVisibility(cardBean.getIsOpen() == 0 ? View.VISIBLE : View.GONE);

        holder.addOnClickListener(new int[]{R.id.iv_cover});
    }
}
