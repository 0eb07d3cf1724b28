/*
 * Hosts a pager of sticker categories under a collapsing header with a promotional banner.
 * observeViewModel subscribes to PastePaperViewModel's category data, and every emission goes to
 * initTabs, which rebuilds the title strip and one PasterListFragment per category. Because
 * initTabs can run more than once, it resets the pager's listeners and replaces its adapter each
 * time. The banner data comes from preferences and is used both to load the header image and to
 * open WebActivity when the image is tapped. Registration with EventBus runs from initViews to
 * onDestroy.
 */
package com.valmevik.module_main.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import app.util.ClickUtils;
import app.util.EventUtils;
import app.support.ApiServiceFactory;
import app.support.SoundPlayer;
import app.event.ModeMessage;
import app.prefs.SpUtils;
import app.display.DensityUtils;

import com.google.android.material.appbar.AppBarLayout;
import com.gyf.immersionbar.ImmersionBar;
import com.valmevik.module_common.base.BaseActivity;
import com.valmevik.module_main.R;
import com.valmevik.module_main.R2;
import com.valmevik.module_main.bean.ActivityBean;
import com.valmevik.module_main.bean.PasteCategoryBean;
import com.valmevik.module_main.bean.ShareInfoBean;
import com.valmevik.module_main.ui.adapter.CustomPagerAdapter;
import com.valmevik.module_main.ui.fragment.PasterListFragment;
import com.valmevik.module_main.viewmodel.PastePaperViewModel;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 更多贴纸
 */
public class MorePasterActivity extends BaseActivity {
    @BindView(R2.id.appbar)
    public AppBarLayout appBar;
    @BindView(R2.id.toolbar)
    public Toolbar toolbar;
    @BindView(R2.id.iv_close)
    public ImageView ivClose;
    @BindView(R2.id.iv_toolbar_close)
    public ImageView ivToolbarClose;
    @BindView(R2.id.indicator)
    public MagicIndicator indicator;
    @BindView(R2.id.viewpager)
    public ViewPager viewpager;
    @BindView(R2.id.iv_top_img)
    public ImageView ivTopImg;
    /**
     * Tab strip built anew on each initTabs call and handed to indicator, which draws it.
     */
    public CommonNavigator navigator;
    public List<Fragment> fragments;
    /**
     * Value of the launching intent's "flag" extra, 0 when absent; a value of 1 makes taps on the
     * top banner do nothing.
     */
    public int flag = 0;
    /**
     * Latest category list from the view model; initTabs reads titles and ids from its data list,
     * and is only called after this is set.
     */
    public PasteCategoryBean categoryBean;
    public CustomPagerAdapter pagerAdapter;

    public PastePaperViewModel viewModel;
    /**
     * Banner and web-page data read from preferences under "app_activity"; when null, the header
     * image is not loaded and banner taps are ignored.
     */
    public ActivityBean activityBean;

    /**
     * Titles and pages are both built from categoryBean's data in list order, so tab i always maps
     * to page i of the pager.
     */
    private void initTabs() {
        navigator = new CommonNavigator(this);
        navigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // A null list yields zero tabs, so no title view is requested for it.
                return null == categoryBean.getData() ? 0 : categoryBean.getData().size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // No underline indicator is drawn; the current tab shows only through its title's
                // selected state.
                return null;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int index) {
                final CommonPagerTitleView pagerTitleView = new CommonPagerTitleView(context);
                pagerTitleView.setContentView(R.layout.main_custom_pager_title);
                final TextView tvTitle = pagerTitleView.findViewById(R.id.tv_title);
                tvTitle.setText(categoryBean.getData().get(index).getTitle());
                // Only selection matters here: the title's selected flag is set and cleared, and
                // enter and leave scroll progress is ignored.
                pagerTitleView.setOnPagerTitleChangeListener(new CommonPagerTitleView.OnPagerTitleChangeListener() {
                    @Override
                    public void onDeselected(int index, int totalCount) {
                        tvTitle.setSelected(false);
                    }

                    @Override
                    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {

                    }

                    @Override
                    public void onSelected(int index, int totalCount) {
                        tvTitle.setSelected(true);
                    }

                    @Override
                    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {

                    }
                });
                // Tapping a title moves the pager; the pager listener below then reports the
                // change back to the indicator.
                pagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewpager.setCurrentItem(index);
                    }
                });
                return pagerTitleView;
            }
        });

        indicator.setNavigator(navigator);

        // Drops the forwarder added by an earlier initTabs call; without it each new emission
        // would add another, and the indicator would get every scroll event several times.
        viewpager.clearOnPageChangeListeners();
        // Forwards pager scroll state, offsets and selection to the indicator so the tab highlight
        // follows swipes.
        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                indicator.onPageScrollStateChanged(state);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int index) {
                indicator.onPageSelected(index);
            }
        });

        // One PasterListFragment per category, built from its id; a null list leaves the pager
        // with no pages.
        fragments = new ArrayList<>();
        for (int i = 0; categoryBean.getData() != null && i < categoryBean.getData().size(); i++) {
            fragments.add(new PasterListFragment(categoryBean.getData().get(i).getId()));
        }
        pagerAdapter = new CustomPagerAdapter(getSupportFragmentManager(), fragments);
        viewpager.setAdapter(pagerAdapter);
    }

    @Override
    public int getLayoutId() {
        return R.layout.edit_activity_more_paster;
    }

    @Override
    public void initViews() {
        // Pads the status bar through the top_view placeholder view in the layout.
        ImmersionBar.with(this).statusBarView(R.id.top_view).init();
        // SCREEN_ORIENTATION_BEHIND takes the orientation of the activity below this one in the
        // stack.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_BEHIND);
        EventBus.getDefault().register(this);
        activityBean = SpUtils.get("app_activity");
        fragments = new ArrayList<>();
        try {
            // getIntExtra falls back to 0 when the extra is missing.
            flag = getIntent().getIntExtra("flag", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Collapse distance over which the toolbar fades in: 116dp in pixels, so 348px at density
        // 3.
        final int height = DensityUtils.dpToPx(this, 116);
        // Toolbar starts invisible while the header is fully expanded.
        toolbar.setAlpha(0);
        appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // verticalOffset is 0 when expanded and negative while collapsing; with height
                // 348, an offset of -174 gives alpha 0.5, and -348 or beyond clamps to 1.
                if (verticalOffset > -height) {
                    toolbar.setAlpha((float) (-verticalOffset * 1.0 / height));
                } else {
                    toolbar.setAlpha(1f);
                }
            }
        });

        // Must run before loadCategories, because observeViewModel is what assigns viewModel.
        observeViewModel();
        viewModel.loadCategories();

        // The banner image is requested only when banner data exists and its image URL is
        // non-empty.
        if (activityBean != null && !TextUtils.isEmpty(activityBean.getPasterBannerImgUrl())) {
            com.bumptech.glide.Glide.with(this).load(ApiServiceFactory.createApiService(activityBean.getPasterBannerImgUrl())).into(ivTopImg);
        }
    }

    @Override
    public void onBackPressed() {
        exitWithAnimation();
    }

    /**
     * finish comes first, then the transition override: the screen below stays still while this
     * one slides out to the bottom.
     */
    private void exitWithAnimation() {
        finish();
        overridePendingTransition(R.anim.slide_nothing, R.anim.slide_out_to_bottom);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters only when registered, matching the registration made in initViews.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    private void observeViewModel() {
        // Scoped to this activity, so the same view model instance is returned across
        // configuration changes.
        viewModel = new ViewModelProvider(this).get(PastePaperViewModel.class);
        viewModel.getCategoryData().observe(this, new Observer<PasteCategoryBean>() {
            @Override
            public void onChanged(PasteCategoryBean pasteCategoryBean) {
                categoryBean = pasteCategoryBean;
                initTabs();
            }
        });
    }

    /**
     * Both close buttons play sound 2 and exit; the top image opens the banner's web page.
     */
    @OnClick({R2.id.iv_close, R2.id.iv_toolbar_close, R2.id.iv_top_img})
    public void onViewClicked(View view) {
        ClickUtils.handleClick(view);
        if (view.getId() == R.id.iv_close) {
            SoundPlayer.getInstance().playSound(2);
            exitWithAnimation();
        } else if (view.getId() == R.id.iv_toolbar_close) {
            SoundPlayer.getInstance().playSound(2);
            exitWithAnimation();
        } else if (view.getId() == R.id.iv_top_img) {
            if (activityBean != null) {
                // Flag 1 turns the banner into a plain image with no click action.
                if (flag == 1) {
                    return;
                }
                ClickUtils.handleClick(view);
                SoundPlayer.getInstance().playClickSound();
                EventUtils.trackEvent("more_sticker_banner_click");
                // WebActivity gets the page URL, title, share-button switch, activity id and a
                // ShareInfoBean built from the banner's share fields.
                Intent intent = new Intent(this, WebActivity.class);
                intent.putExtra("url", activityBean.getUrl());
                intent.putExtra("title", activityBean.getTitle());
                intent.putExtra("showShareBtn", activityBean.getShowShareBtn());
                intent.putExtra("activity_id", activityBean.getId());
                intent.putExtra("shareInfo", new ShareInfoBean(activityBean.getShareType(), activityBean.getShareUrl(), activityBean.getShareTitle(), activityBean.getShareContent(), activityBean.getShareThumb(), activityBean.getShareDialogImg()));
                startActivity(intent);
            }
        }
    }

    /**
     * Delivered on the main thread while this activity is registered.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWebEvent(ModeMessage msg) {
        msg.getCode();
    }
}
