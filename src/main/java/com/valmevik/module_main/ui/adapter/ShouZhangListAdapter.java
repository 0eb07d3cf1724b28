/*
 * Binds diary entries into list rows, each with a square cover, weather and mood icons, a title
 * and a split date (day, year-month, weekday). Tapping a row opens ShouZhangDetailActivity with
 * the entry and book name. The constructor computes the cover size once from the screen width, so
 * every row uses the same cover dimensions and start margin.
 */
package com.valmevik.module_main.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.util.ClickUtils;
import app.util.DateUtils;
import app.util.ResourceUtils;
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

import java.util.List;

public class ShouZhangListAdapter extends com.chad.library.adapter.base.BaseQuickAdapter<ShouZhangBean, BaseViewHolder> {
    private int screenWidth;
    private int coverSize;
    private List<ShouZhangBean> items;
    private Context context;
    private float coverMarginRatio = 0.22093023F;
    private float spacingRatio = 0.24418604F;
    private String bookName;

    public ShouZhangListAdapter(Context context, @Nullable List<ShouZhangBean> data, String bookName) {
        super(R.layout.main_item_shouzhang_list, data);
        this.context = context;
        this.items = data;
        this.bookName = bookName;
        screenWidth = DensityUtils.getScreenWidth(context);
        // A third of the width left after 16 dp, less 40 dp; e.g. 1080 px at density 3 gives (1080
        // − 48) / 3 − 120 = 224 px.
        coverSize = (screenWidth - DensityUtils.dp2px(context, 16)) / 3 - DensityUtils.dp2px(context, 40);
    }

    @Override
    public void convert(BaseViewHolder helper, final ShouZhangBean item) {
        ImageView mItemCover = helper.getView(R.id.iv_cover);
        ImageView mItemWeather = helper.getView(R.id.iv_weather);
        ImageView mItemMood = helper.getView(R.id.iv_mood);
        TextView mItemTitle = helper.getView(R.id.tv_name);
        TextView mItemDay = helper.getView(R.id.tv_day);
        TextView mItemWeek = helper.getView(R.id.tv_weekend);
        TextView mItemTime = helper.getView(R.id.tv_year_and_month);
        LinearLayout.LayoutParams coverLp = (LinearLayout.LayoutParams) mItemCover.getLayoutParams();
        coverLp.width = coverSize;
        coverLp.height = coverSize;
        // The start margin scales with the cover, e.g. 224 × 0.22093023 ≈ 49.5, truncated to 49
        // px.
        coverLp.setMarginStart((int) (coverSize * coverMarginRatio));
        mItemCover.setLayoutParams(coverLp);
        mItemTitle.setText(item.getTitle());

        String imgUrl;
        // The first thumblist entry is preferred; thumbnail is used only when that list is null or
        // empty.
        if (item.getThumblist() != null && item.getThumblist().size() > 0) {
            imgUrl = item.getThumblist().get(0);
        } else {
            imgUrl = item.getThumbnail();
        }
        Glide.with(context).load(ApiServiceFactory.createApiService(imgUrl))
                .apply(new RequestOptions()
                        .placeholder(R.drawable.main_default_image_small)
                        .error(R.drawable.main_default_image_small))
                .into(mItemCover);

        // 天气与心情字段可能互换存储，按内容区分
        String weather;
        String mood;
        // The test looks only at getWeather: if that value lacks the text "weather", the two
        // values are swapped, whatever getMood holds.
        if (item.getWeather().contains("weather")) {
            weather = item.getWeather();
            mood = item.getMood();
        } else {
            weather = item.getMood();
            mood = item.getWeather();
        }
        // Each value is a drawable name resolved by ResourceUtils.getDrawableId, so Glide loads a
        // local resource id here rather than a remote image.
        Glide.with(context).load(ResourceUtils.getDrawableId(weather)).into(mItemWeather);
        Glide.with(context).load(ResourceUtils.getDrawableId(mood)).into(mItemMood);


        // One parse of the full timestamp feeds three views: the two-digit day, the year and month
        // with 年 and 月, and the weekday.
        long time = DateUtils.parseMillis(item.getDiary_time(), "yyyy-MM-dd HH:mm:ss");
        mItemDay.setText(DateUtils.format(time, "dd"));
        mItemTime.setText(DateUtils.format(time, "yyyy年MM月"));
        mItemWeek.setText(DateUtils.getWeekDay(time));

        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickUtils.preventRepeatedClick(view);
                SoundPlayer.getInstance().playClickSound();
                // Navigation matches the grid adapter: the entry and bookName go into the intent
                // under the same keys.
                Intent intent = new Intent(context, ShouZhangDetailActivity.class);
                intent.putExtra("shouzhangbean", item);
                intent.putExtra("bookName", bookName);
                context.startActivity(intent);
            }
        });
    }
}
