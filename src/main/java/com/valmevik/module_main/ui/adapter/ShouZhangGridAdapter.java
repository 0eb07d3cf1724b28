/*
 * Binds diary entries into two-column grid cells for a RecyclerView. Each cell gets an image
 * height derived from half the screen width, a thumbnail, a title, a formatted date, and a click
 * that opens ShouZhangDetailActivity with the entry and the book name. The cell width is fixed in
 * the constructor, so every cell shares one image height.
 */
package com.valmevik.module_main.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.util.ClickUtils;
import app.util.DateUtils;
import base.util.ScreenHelper;
import app.support.ApiServiceFactory;
import app.support.SoundPlayer;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import app.display.DensityUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valmevik.module_main.R;
import com.valmevik.module_main.bean.ShouZhangBean;
import com.valmevik.module_main.ui.activity.ShouZhangDetailActivity;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.List;

public class ShouZhangGridAdapter extends com.chad.library.adapter.base.BaseQuickAdapter<ShouZhangBean, BaseViewHolder> {
    private int screenWidth;
    private int itemWidth;
    private List<ShouZhangBean> items;
    private Context context;
    private String bookName;
    private float itemRatio = 1.8026316F;

    public ShouZhangGridAdapter(Context context, @Nullable List<ShouZhangBean> data, String bookName) {
        super(R.layout.main_item_shouzhang_grid, data);
        this.context = context;
        this.items = data;
        this.bookName = bookName;
        screenWidth = ScreenHelper.getScreenWidth(context);
        // Two columns after 72 dp of spacing; e.g. a 1080 px screen at density 3 gives (1080 −
        // 216) / 2 = 432 px.
        itemWidth = (screenWidth - DensityUtils.dp2px(this.context, 72)) / 2;
    }

    @Override
    public void convert(@NotNull BaseViewHolder holder, final ShouZhangBean item) {
        // Adapter positions 0 and 1, the first row, get 22 dp above and 6 dp below; margins of
        // other positions are not changed here.
        if (holder.getAdapterPosition() == 0 || holder.getAdapterPosition() == 1) {
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
            params.setMargins(0, DensityUtils.dp2px(context, 22), 0, DensityUtils.dp2px(context, 6));
        }
        ImageView itemContent = holder.getView(R.id.iv_content);
        TextView itemTitle = holder.getView(R.id.tv_title);
        TextView itemTime = holder.getView(R.id.tv_time);
        LinearLayout.LayoutParams contentLp = (LinearLayout.LayoutParams) itemContent.getLayoutParams();
        // e.g. 432 × 1.8026316 ≈ 778.7, truncated to 778 px.
        contentLp.height = (int) (itemWidth * itemRatio);
        itemContent.setLayoutParams(contentLp);
        String imgUrl;
        // The first thumblist entry is preferred; thumbnail is used only when that list is null or
        // empty.
        if (item.getThumblist() != null && item.getThumblist().size() > 0) {
            imgUrl = item.getThumblist().get(0);
        } else {
            imgUrl = item.getThumbnail();
        }
        Glide.with(context).load(ApiServiceFactory.createApiService(imgUrl))
                .apply(new RequestOptions().placeholder(R.drawable.main_default_image_big).error(R.drawable.main_default_image_big))
                .into(itemContent);
        itemTitle.setText(item.getTitle());

        // diary_time is parsed with the full timestamp pattern and shown as a date followed by the
        // weekday from DateUtils.
        long time = DateUtils.parseMillis(item.getDiary_time(), "yyyy-MM-dd HH:mm:ss");
        itemTime.setText(DateUtils.format(time, "yyyy-MM-dd") + " " + DateUtils.getWeekDay(time));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickUtils.preventRepeatedClick(view);
                SoundPlayer.getInstance().playClickSound();
                Intent intent = new Intent(context, ShouZhangDetailActivity.class);
                // The whole entry goes into the intent, so ShouZhangBean must be Serializable or
                // Parcelable; the detail screen reads it and the book name under these keys.
                intent.putExtra("shouzhangbean", item);
                intent.putExtra("bookName", bookName);
                context.startActivity(intent);
            }
        });
    }
}
