/*
 * Screen for managing three kinds of material: pasters, fonts and templates, each shown as one
 * page of a ViewPager2. initViews sizes the header under the status bar, builds the three pages
 * and shows page 0. Tapping a title runs selectTab, which highlights that title and switches the
 * pager. The delete button flips the shared managing flag and passes the new value to each page. A
 * click sound plays before every action in the click handler.
 */
package com.valmevik.module_main.ui.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;
import butterknife.OnClick;

import app.util.ResourceUtils;
import app.support.SoundPlayer;
import app.display.DensityUtils;

import com.gyf.immersionbar.ImmersionBar;
import com.valmevik.module_common.base.BaseActivity;
import com.valmevik.module_common.base.BaseFragment;
import com.valmevik.module_main.R;
import com.valmevik.module_main.R2;
import com.valmevik.module_main.ui.adapter.MaterialManagmentPagerAdapter;
import com.valmevik.module_main.ui.fragment.MaterialManagementFontFragment;
import com.valmevik.module_main.ui.fragment.MaterialManagementPasterFragment;
import com.valmevik.module_main.ui.fragment.MaterialManagementTempleteFragment;

import java.util.ArrayList;
import java.util.List;

public class MaterialManageActivity extends BaseActivity {

    //素材管理item标题
    @BindView(R2.id.mTvPaster)
    public TextView mTvPaster;
    @BindView(R2.id.mTvFont)
    public TextView mTvFont;
    @BindView(R2.id.mTvTemplete)
    public TextView mTvTemplete;
    @BindView(R2.id.mTvDelete)
    public TextView mTvDelete;
    @BindView(R2.id.mIvBack)
    public ImageView mIvBack;
    @BindView(R2.id.mViewPager)
    public ViewPager2 mViewPager;
    @BindView(R2.id.mLlTitle)
    public LinearLayout mLlTitle;
    /**
     * Its index order (paster 0, font 1, template 2) must match the positions that selectTab uses;
     * the list is built in initViews and read again on each management toggle.
     */
    public List<BaseFragment> fragments;
    /**
     * Starts false; only the delete button flips it, and each page is told the new value when that
     * happens.
     */
    public boolean managing = false;
    @BindView(R2.id.top_view)
    public View topView;
    @BindView(R2.id.rl_top_container)
    public RelativeLayout rlTopContainer;

    // 标题切换
    private void selectTab(int position) {
        // The selected title gets white text and its own background, left, middle or right, while
        // the other two get gray text and no background; a position other than 0, 1 or 2 changes
        // nothing.
        switch (position) {
            case 0:
                mTvPaster.setTextColor(ResourceUtils.getColor(R.color.color_FFFFFF));
                mTvFont.setTextColor(ResourceUtils.getColor(R.color.color_494949));
                mTvTemplete.setTextColor(ResourceUtils.getColor(R.color.color_494949));

                mTvPaster.setBackgroundResource(R.drawable.main_bg_material_left);
                mTvFont.setBackground(null);
                mTvTemplete.setBackground(null);

                mViewPager.setCurrentItem(0);
                break;
            case 1:
                mTvPaster.setTextColor(ResourceUtils.getColor(R.color.color_494949));
                mTvFont.setTextColor(ResourceUtils.getColor(R.color.color_FFFFFF));
                mTvTemplete.setTextColor(ResourceUtils.getColor(R.color.color_494949));

                mTvPaster.setBackground(null);
                mTvFont.setBackgroundResource(R.drawable.main_bg_material_mid);
                mTvTemplete.setBackground(null);

                mViewPager.setCurrentItem(1);
                break;
            case 2:
                mTvPaster.setTextColor(ResourceUtils.getColor(R.color.color_494949));
                mTvFont.setTextColor(ResourceUtils.getColor(R.color.color_494949));
                mTvTemplete.setTextColor(ResourceUtils.getColor(R.color.color_FFFFFF));

                mTvPaster.setBackground(null);
                mTvFont.setBackground(null);
                mTvTemplete.setBackgroundResource(R.drawable.main_bg_material_right);

                mViewPager.setCurrentItem(2);
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.main_activity_material_manage;
    }

    @Override
    public void initViews() {
        // top_view is used as the status bar placeholder, and dark status bar icons keep them
        // readable on a light header.
        ImmersionBar.with(this)
                .statusBarView(R.id.top_view)
                .statusBarDarkFont(true)
                .init();
        ViewGroup.LayoutParams layoutParams = rlTopContainer.getLayoutParams();
        // The header is stretched to cover the status bar plus a 44 dp bar; for example, a 72 px
        // status bar with 44 dp at density 3 (132 px) gives a height of 204 px.
        layoutParams.height = ImmersionBar.getStatusBarHeight(this) + DensityUtils.dpToPx(this, 44);
        rlTopContainer.setLayoutParams(layoutParams);

        // Pages are added in the same order as the tab positions, so page index and tab index stay
        // in step.
        fragments = new ArrayList<>();
        fragments.add(new MaterialManagementPasterFragment());
        fragments.add(new MaterialManagementFontFragment());
        fragments.add(new MaterialManagementTempleteFragment());
        MaterialManagmentPagerAdapter pagerAdapter = new MaterialManagmentPagerAdapter(this, fragments);
        // Swiping is turned off, so pages change only through selectTab, which keeps the
        // highlighted title and the visible page in agreement.
        mViewPager.setUserInputEnabled(false);
        mViewPager.setAdapter(pagerAdapter);
        // A limit of 5 is larger than the three pages, so every page within that range of the
        // current page is kept rather than recreated.
        mViewPager.setOffscreenPageLimit(5);
        mViewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }
        });


        // Sets the first title's highlight and the first page together, since the titles have no
        // selected look until selectTab runs.
        selectTab(0);

    }


    @OnClick({R2.id.mIvBack, R2.id.mTvDelete, R2.id.mTvPaster,
            R2.id.mTvTemplete, R2.id.mTvFont})
    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.mIvBack) {
            SoundPlayer.getInstance().playClickSound();
            finish();
        } else if (id == R.id.mTvDelete) {
            SoundPlayer.getInstance().playClickSound();
            managing = !managing;
            // The button label switches between two texts to show whether management mode is on.
            mTvDelete.setText(managing ? "完成" : "管理");
            // Each page type is told the new mode through its own method, where pasters use
            // setEditMode and fonts and templates use updateStatus; a fragment of any other type
            // is skipped.
            for (BaseFragment fragment : fragments) {
                if (fragment instanceof MaterialManagementFontFragment) {
                    ((MaterialManagementFontFragment) fragment).updateStatus(managing);
                } else if (fragment instanceof MaterialManagementTempleteFragment) {
                    ((MaterialManagementTempleteFragment) fragment).updateStatus(managing);

                } else if (fragment instanceof MaterialManagementPasterFragment) {
                    ((MaterialManagementPasterFragment) fragment).setEditMode(managing);
                }
            }
        } else if (id == R.id.mTvPaster) {
            SoundPlayer.getInstance().playClickSound();
            selectTab(0);
        } else if (id == R.id.mTvFont) {
            SoundPlayer.getInstance().playClickSound();
            selectTab(1);
        } else if (id == R.id.mTvTemplete) {
            SoundPlayer.getInstance().playClickSound();
            selectTab(2);
        }
    }
}
