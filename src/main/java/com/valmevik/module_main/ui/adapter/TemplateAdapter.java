/*
 * Binds template thumbnails into two-column grid cells, sizing each image the same way as the
 * diary grid. Each image loads either from a local drawable name or through ApiServiceFactory.
 * Clicks are forwarded to an OnTemplateClickListener set through setListener; until one is set, a
 * tap only plays the click sound.
 */
package com.valmevik.module_main.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.util.ClickUtils;
import app.util.ResourceUtils;
import base.util.ScreenHelper;
import app.support.ApiServiceFactory;
import app.support.SoundPlayer;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import app.display.DensityUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valmevik.module_main.R;
import com.valmevik.module_main.bean.TemplateBean;

import java.util.List;

public class TemplateAdapter extends com.chad.library.adapter.base.BaseQuickAdapter<TemplateBean, BaseViewHolder> {
    private int itemWidth;
    private int screenWidth;
    private List<TemplateBean> items;
    private Context context;
    private OnTemplateClickListener listener;
    private float itemRatio = 1.8026316F;

    public TemplateAdapter(Context context, @Nullable List<TemplateBean> data) {
        super(R.layout.main_item_template_list, data);
        this.context = context;
        this.items = data;
        screenWidth = ScreenHelper.getScreenWidth(context);
        // Two columns after 72 dp of spacing; e.g. 1080 px at density 3 gives 432 px.
        itemWidth = (screenWidth - DensityUtils.dp2px(this.context, 72)) / 2;
    }

    @Override
    public void convert(BaseViewHolder helper, final TemplateBean item) {
        // indexOf compares with equals and returns the first match, so an item equal to one of the
        // first two also gets the 22 dp top margin. Both branches set margins, so a recycled cell
        // always gets values for its current place.
        if (items.indexOf(item) == 0 || items.indexOf(item) == 1) {
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) helper.itemView.getLayoutParams();
            params.setMargins(0, DensityUtils.dp2px(context, 22), 0, DensityUtils.dp2px(context, 6));
        } else {
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) helper.itemView.getLayoutParams();
            params.setMargins(0, DensityUtils.dp2px(context, 6), 0, DensityUtils.dp2px(context, 6));
        }

        ImageView itemContent = helper.getView(R.id.iv_content);
        LinearLayout.LayoutParams contentLp = (LinearLayout.LayoutParams) itemContent.getLayoutParams();
        // e.g. 432 × 1.8026316 ≈ 778.7, truncated to 778 px tall.
        contentLp.height = (int) (itemWidth * itemRatio);
        itemContent.setLayoutParams(contentLp);
        // id 为 "0" 的模板使用本地资源图
        if (item.getId().equals("0")) {
            // For this template the thumbnail holds a drawable name for
            // ResourceUtils.getDrawableId; for any other id it is passed to
            // ApiServiceFactory.createApiService before loading.
            Glide.with(context).load(ResourceUtils.getDrawableId(item.getThumbnail()))
                    .apply(new RequestOptions()
                            .placeholder(R.drawable.main_default_image_big)
                            .error(R.drawable.main_default_image_big))
                    .into(itemContent);
        }else {
            Glide.with(context).load(ApiServiceFactory.createApiService(item.getThumbnail()))
                    .apply(new RequestOptions()
                            .placeholder(R.drawable.main_default_image_big)
                            .error(R.drawable.main_default_image_big))
                    .into(itemContent);
        }
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes an explicit 500 argument to preventRepeatedClick, unlike the
                // single-argument calls in the other adapters.
                ClickUtils.preventRepeatedClick(view, 500);
                SoundPlayer.getInstance().playClickSound();
                // Without a listener, the tap only runs the repeat guard and plays the sound.
                if (listener != null) {
                    listener.onTemplateClick(item);
                }
            }
        });
    }

    public interface OnTemplateClickListener {
        void onTemplateClick(TemplateBean bean);
    }

    public void setListener(OnTemplateClickListener listener) {
        this.listener = listener;
    }
}
