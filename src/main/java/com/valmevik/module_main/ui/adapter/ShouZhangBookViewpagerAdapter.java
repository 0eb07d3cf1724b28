/*
 * Builds the pages of a horizontal ViewPager of notebooks. The list's last entry becomes an "add"
 * page, and every other entry becomes a cover card with edit and share icons. The constructor
 * derives the page width once from itemWidth and the screen width, and each inflated page is sized
 * from the same itemWidth. Card clicks pass through a shared gate: first the login flag stored
 * under "user_is_login", then, for books of type 2, a password dialog whose success callback
 * forwards to the OnBookClickListener. setOnClickViewListener must be called before any page is
 * clicked, because the handlers call the listener directly.
 */
package com.valmevik.module_main.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import app.util.ClickUtils;
import app.util.EventUtils;
import app.support.ApiServiceFactory;
import app.support.SoundPlayer;
import app.dialog3.PasswordDialog;
import app.common.util.RoundedCornersTransformation;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import app.prefs.SpUtils;
import app.display.DensityUtils;

import com.valmevik.module_main.R;
import com.valmevik.module_main.bean.ShouZhangBookBean;
import com.valmevik.module_main.bean.UserBean;

import java.util.List;

public class ShouZhangBookViewpagerAdapter extends PagerAdapter {
    private List<ShouZhangBookBean> books;
    private int itemWidth;
    /**
     * Built once from four dp-converted radii and reused as the transform for every cover load, so
     * no bind allocates its own.
     */
    private RoundedCornersTransformation coverCorners;
    /**
     * Holds the most recently shown password dialog; every gated click replaces it with a new
     * instance.
     */
    private PasswordDialog popup;
    /**
     * Fraction returned by getPageWidth for every position; it is set only in the constructor, so
     * it keeps the screen width measured then.
     */
    private float pageWidth;
    private Context context;
    private OnBookClickListener listener;
    private float pageWidthRatio = 0.7465278F;
    private float marginRatio = 0.1701389F;
    public int screenWidth;
    /**
     * itemWidth scaled by marginRatio and truncated, e.g. 400 px gives (int) 68.05 = 68.
     */
    public int itemMargin;
    /**
     * Refreshed to the list size on each notifyDataSetChanged call, so it holds the count from the
     * last refresh rather than the live size.
     */
    public int itemCount;

    public ShouZhangBookViewpagerAdapter(Context context, List<ShouZhangBookBean> books, int itemWidth) {
        this.context = context;
        this.books = books;
        this.itemWidth = itemWidth;
        screenWidth = DensityUtils.getScreenWidth(context);
        itemMargin = (int) (this.itemWidth * marginRatio);
        coverCorners = new RoundedCornersTransformation(DensityUtils.dp2px(context, 6), DensityUtils.dp2px(context, 22), DensityUtils.dp2px(
                context, 22), DensityUtils.dp2px(context, 6));
        // Example: itemWidth 800 px, density 3, 1080 px screen gives 800 × 0.7465278 ≈ 597.2, plus
        // 60 px, equals 657.2; dividing by 1080 gives ≈ 0.609. Each page's view is only 597 px
        // wide, so the extra 20 dp leaves a gap between neighbouring pages.
        pageWidth = (itemWidth * pageWidthRatio + DensityUtils.dp2px(context, 20)) / screenWidth;
    }


    @Override
    public int getCount() {
        // The last element is rendered as the add page, so a list of 4 yields 3 cards plus one add
        // page.
        return books.size();
    }

    @Override
    public float getPageWidth(int position) {
        return pageWidth;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        // instantiateItem returns the page view itself as its key, so an identity comparison
        // matches them.
        return view == o;
    }


    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {
        // Fetched for every position, including the last one, where the add page does not use it.
        final ShouZhangBookBean book = books.get(position);


        // 最后一项为新增入口，其余为手账本
        View inflate;
        // With a one-element list, that element is the add page and no cards are shown.
        if (position == books.size() - 1) {
            // Inflated with a null parent, so the XML root's layout params are dropped; the params
            // set after the branch give the page its size.
            inflate = LayoutInflater.from(context).inflate(R.layout.main_viewpager_add_shouzhang, null);
            inflate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ClickUtils.preventRepeatedClick(view);
                    SoundPlayer.getInstance().playClickSound();
                    listener.onAddClick();
                }
            });
        } else {
            inflate = LayoutInflater.from(context).inflate(R.layout.main_viewpager_item_view, null);
            final LinearLayout mClickView = inflate.findViewById(R.id.ll_container);
            final ImageView mItemSet = inflate.findViewById(R.id.iv_set);
            final ImageView mItemShare = inflate.findViewById(R.id.iv_share);
            final ImageView mItemImg = inflate.findViewById(R.id.iv_cover);
            final TextView mItemTitle = inflate.findViewById(R.id.tv_name);
            final TextView mItemNum = inflate.findViewById(R.id.tv_num);

            // 加载书籍封面图
            if (book.getCover_res() != 0) { // 默认封面图片
                // A non-zero cover_res is loaded as a local resource id. Otherwise the cover
                // string is passed through ApiServiceFactory.createApiService. Both paths use the
                // same placeholder, error image and corner transform.
                Glide.with(context).load(book.getCover_res())
                        .apply(new RequestOptions()
                                .placeholder(R.drawable.main_default_cover_placeholder)
                                .error(R.drawable.main_default_cover_placeholder)
                                .transform(coverCorners))
                        .into(mItemImg);
            } else { // 加载网络图片
                Glide.with(context).load(ApiServiceFactory.createApiService(book.getCover()))
                        .apply(new RequestOptions()
                                .placeholder(R.drawable.main_default_cover_placeholder)
                                .error(R.drawable.main_default_cover_placeholder)
                                .transform(coverCorners))
                        .into(mItemImg);
            }

            // 填充title和数量
            mItemTitle.setText(book.getName());
            // e.g. num 5 with type 1 gives "共 5 篇·公开"; any type other than 1 gets the "·私密" label.
            String texts = "共 " + book.getNum() + " 篇";
            mItemNum.setText(texts + (book.getType() == 1 ? "·公开" : "·私密"));
            // 点击编辑
            mItemSet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ClickUtils.preventRepeatedClick(view);
                    SoundPlayer.getInstance().playClickSound();
                    // Login is read from preferences on each click, not at bind time, so logging
                    // in after the page was built takes effect without a rebind.
                    if (SpUtils.get("user_is_login", false)) {
                        // Only type 2 goes through the password dialog; any other type calls
                        // onEditClick at once.
                        if (book.getType() == 2) {
                            // With a stored password, a TYPE_VERIFY dialog gates the action and
                            // onSuccess performs it. Cancelling does nothing.
                            if (checkPasswordSet()) {
                                popup = new PasswordDialog().setContext(context).setType(PasswordDialog.TYPE_VERIFY).setCallback(new PasswordDialog.PasswordCallback() {
                                    @Override
                                    public void onSuccess() {
                                        listener.onEditClick(book);
                                    }

                                    @Override
                                    public void onCancel() {

                                    }
                                });
                                popup.show();
                            } else {
                                // Without a stored password, a TYPE_SET dialog is shown, and neither
                                // of its callbacks performs the action.
                                popup = new PasswordDialog().setContext(context).setType(PasswordDialog.TYPE_SET).setCallback(new PasswordDialog.PasswordCallback() {
                                    @Override
                                    public void onSuccess() {

                                    }

                                    @Override
                                    public void onCancel() {

                                    }
                                });
                                popup.show();
                            }
                        } else {
                            listener.onEditClick(book);
                        }
                    } else {
                        listener.onLoginRequired();
                    }
                }
            });

            // Same login and type-2 gate as the edit icon, ending in onShareClick. The tracking
            // event fires before the login check, so it is recorded even for logged-out users.
            mItemShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ClickUtils.preventRepeatedClick(view);
                    SoundPlayer.getInstance().playClickSound();
                    EventUtils.trackEvent("books_share_click");
                    if (SpUtils.get("user_is_login", false)) {
                        if (book.getType() == 2) {
                            if (checkPasswordSet()) {
                                popup = new PasswordDialog().setContext(context).setType(PasswordDialog.TYPE_VERIFY).setCallback(new PasswordDialog.PasswordCallback() {
                                    @Override
                                    public void onSuccess() {
                                        listener.onShareClick(book);
                                    }

                                    @Override
                                    public void onCancel() {

                                    }
                                });
                                popup.show();
                            } else {
                                popup = new PasswordDialog().setContext(context).setType(PasswordDialog.TYPE_SET).setCallback(new PasswordDialog.PasswordCallback() {
                                    @Override
                                    public void onSuccess() {

                                    }

                                    @Override
                                    public void onCancel() {

                                    }
                                });
                                popup.show();
                            }
                        } else {
                            listener.onShareClick(book);
                        }
                    } else {
                        listener.onLoginRequired();
                    }
                }
            });

            // The card body opens the book through the same gate, passing the id and name instead
            // of the bean; the icons have their own listeners, so they consume their own taps.
            inflate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ClickUtils.preventRepeatedClick(view);
                    SoundPlayer.getInstance().playClickSound();

                    if (SpUtils.get("user_is_login", false)) {
                        if (book.getType() == 2) {
                            if (checkPasswordSet()) {
                                popup = new PasswordDialog().setContext(context).setType(PasswordDialog.TYPE_VERIFY).setCallback(new PasswordDialog.PasswordCallback() {
                                    @Override
                                    public void onSuccess() {
                                        listener.onOpenBook(book.getId(), book.getName());
                                    }

                                    @Override
                                    public void onCancel() {

                                    }
                                });
                                popup.show();
                            } else {
                                popup = new PasswordDialog().setContext(context).setType(PasswordDialog.TYPE_SET).setCallback(new PasswordDialog.PasswordCallback() {
                                    @Override
                                    public void onSuccess() {

                                    }

                                    @Override
                                    public void onCancel() {

                                    }
                                });
                                popup.show();
                            }
                        } else {
                            listener.onOpenBook(book.getId(), book.getName());
                        }
                    } else {
                        listener.onLoginRequired();
                    }
                }
            });
        }

        // Both page kinds get the same size: width itemWidth × pageWidthRatio and height
        // itemWidth, e.g. 597 × 800 px for 800.
        inflate.setLayoutParams(new ViewGroup.LayoutParams((int) (itemWidth * pageWidthRatio), itemWidth));
        // The same view is added to the container and returned as the key; destroyItem later
        // removes it by that reference.
        container.addView(inflate);

        return inflate;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Returning POSITION_NONE for every object makes the ViewPager destroy and re-instantiate
        // all pages after notifyDataSetChanged, so replaced data is always rebound.
        return POSITION_NONE;
    }

    @Override
    public void notifyDataSetChanged() {
        // Updated before the superclass call, so itemCount already matches when the pager queries
        // the adapter again.
        itemCount = getCount();
        super.notifyDataSetChanged();
    }

    public void setOnClickViewListener(OnBookClickListener listener) {
        this.listener = listener;
    }

    public interface OnBookClickListener {
        void onAddClick();

        void onShareClick(ShouZhangBookBean bookBean);

        void onOpenBook(String bookId, String bookName);

        void onLoginRequired();

        void onEditClick(ShouZhangBookBean book);
    }

    private boolean checkPasswordSet() {
        // A password counts as set only when a stored user object exists and its passwd is
        // non-empty; a missing user object means no password.
        UserBean userBeanBack = (UserBean) SpUtils.getObject("user_info_bean");
        if (userBeanBack != null) {
            return !TextUtils.isEmpty(userBeanBack.getPasswd());
        }
        return false;
    }

    public void updateData(List<ShouZhangBookBean> books) {
        // A null or empty list is ignored and the previous books stay shown; a non-empty list is
        // kept by reference.
        if (books != null && books.size() > 0) {
            this.books = books;
            notifyDataSetChanged();
        }
    }
}
