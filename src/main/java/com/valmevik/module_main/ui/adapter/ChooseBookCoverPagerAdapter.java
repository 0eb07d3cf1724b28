/*
 * Supplies ViewPager pages, one for each cover in the caller's list, showing the cover title and
 * image. instantiateItem inflates a page, lifts the title off the bottom edge by a fraction of
 * margin, loads the image with a shared corner transformation and returns the page view itself as
 * the key. isViewFromObject compares that key by identity, and destroyItem removes it from the
 * container.
 */
package com.valmevik.module_main.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import app.common.util.RoundedCornersTransformation;
import app.support.ApiServiceFactory;
import com.bumptech.glide.Glide;
import app.display.DensityUtils;

import com.valmevik.module_main.R;
import com.valmevik.module_main.bean.ShouZhangBookCoverBean;

import java.util.List;

public class ChooseBookCoverPagerAdapter extends PagerAdapter {
    public List<ShouZhangBookCoverBean> covers;
    public Context context;
    public int margin;
    /**
     * This factor times margin gives the title's bottom margin; with margin 340 the product is
     * 66.000001, which is cast down to 66 pixels.
     */
    public float coverRatio = 0.19411765f;
    public RoundedCornersTransformation coverTransformation;

    public ChooseBookCoverPagerAdapter(Context context, List<ShouZhangBookCoverBean> covers, int margin) {
        this.context = context;
        this.covers = covers;
        this.margin = margin;
        // Built once from four dp values converted to pixels, then reused by every page load.
        coverTransformation = new RoundedCornersTransformation(
                DensityUtils.dp2px(context, 11),
                DensityUtils.dp2px(context, 24),
                DensityUtils.dp2px(context, 24),
                DensityUtils.dp2px(context, 11));
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return covers.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        ShouZhangBookCoverBean cover = covers.get(position);
        // Inflating with a null root drops the page root's own XML layout params, so addView gives
        // it the container's defaults.
        View view = LayoutInflater.from(context).inflate(R.layout.main_item_viewpager_book_cover, null);
        TextView tvName = (TextView) view.findViewById(R.id.tv_name);
        ImageView ivCover = (ImageView) view.findViewById(R.id.iv_cover);
        int nameMarginBottom = (int) (margin * coverRatio);
        // The cast requires tv_name to sit directly inside a RelativeLayout in this layout.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) tvName.getLayoutParams();
        lp.setMargins(0, 0, 0, nameMarginBottom);
        tvName.setLayoutParams(lp);
        tvName.setText(cover.getTitle());
        // Glide loads whatever createApiService returns for the cover content, and the default
        // book cover shows while loading and on failure.
        Glide.with(context)
                .load(ApiServiceFactory.createApiService(cover.getContent()))
                .apply(new com.bumptech.glide.request.RequestOptions()
                        .error(R.drawable.main_default_book_cover)
                        .placeholder(R.drawable.main_default_book_cover)
                        .transform(coverTransformation))
                .into(ivCover);
        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
