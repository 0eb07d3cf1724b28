/*
 * Shows a horizontally paged picker of book covers. The covers are loaded through
 * ShouZhangBookViewModel. initViews sizes the pager from the screen width and builds the adapter
 * over the shared covers list. It then registers a page listener, and only after that calls
 * observeViewModel followed by loadCovers. The coverList observer refills covers in place, clamps
 * currentIndex, updates the arrows and the name, and moves the pager. Page selection keeps
 * currentIndex, the arrows and the confirm label in step. onViewClicked pages relative to
 * currentIndex and, on confirm, reads the cover at currentIndex.
 */
package com.valmevik.module_main.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import app.display.DensityUtils;
import app.event.EventMessage;
import app.support.SoundPlayer;
import app.util.EventUtils;

import com.gyf.immersionbar.ImmersionBar;
import com.valmevik.library_common.pageranim.AlphaPageTransformer;
import com.valmevik.library_common.pageranim.ScaleInTransformer;
import com.valmevik.module_common.base.BaseActivity;
import com.valmevik.module_main.R;
import com.valmevik.module_main.R2;
import com.valmevik.module_main.bean.CommonResultBean;
import com.valmevik.module_main.bean.ShouZhangBookCoverBean;
import com.valmevik.module_main.bean.ShouZhangBookCoverListBean;
import com.valmevik.module_main.ui.adapter.ChooseBookCoverPagerAdapter;
import com.valmevik.module_main.viewmodel.ShouZhangBookViewModel;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets the user page through book covers and, on confirm, posts EventMessage.COVER_CHOSEN with the
 * chosen cover's id, then closes.
 */
public class ChooseBookCoverActivity extends BaseActivity {
    @BindView(R2.id.top_view)
    public View topView;
    @BindView(R2.id.iv_back)
    public ImageView ivBack;
    @BindView(R2.id.tv_title)
    public TextView tvTitle;
    @BindView(R2.id.rl_vp_container)
    public RelativeLayout rlVpContainer;
    @BindView(R2.id.viewpager)
    public ViewPager viewpager;
    @BindView(R2.id.iv_left)
    public ImageView ivLeft;
    @BindView(R2.id.tv_name)
    public TextView tvName;
    @BindView(R2.id.iv_right)
    public ImageView ivRight;
    @BindView(R2.id.tv_confirm)
    public TextView tvConfirm;
    public ShouZhangBookViewModel viewModel;
    /**
     * The same list object is handed to the adapter and is refilled in place by the observer,
     * never reassigned.
     */
    public List<ShouZhangBookCoverBean> covers;
    /**
     * Index of the page on screen. It is seeded from the "coverIndex" extra, updated on each page
     * selection and clamped when covers arrive.
     */
    public int currentIndex = 0;
    public ChooseBookCoverPagerAdapter pagerAdapter;
    /**
     * Index of the cover in use when the screen opened, used to label the confirm button. It stays
     * -1 until initViews copies currentIndex into it.
     */
    public int usingIndex = -1;
    // 屏幕高度和宽度
    public int screenHeight, screenWidth;
    /**
     * Pager height is the screen width times this ratio; for example, a 1080 px wide screen gives
     * (int) 979.2 = 979 px.
     */
    public float aspectRatio = 0.9066667F;
    public int result;
    public int offset;

    @Override
    public int getLayoutId() {
        return R.layout.main_activity_choose_book_cover;
    }

    @Override
    public void initViews() {
        ImmersionBar.with(this).statusBarView(R.id.top_view).init();
        screenWidth = DensityUtils.getScreenWidth(this);
        screenHeight = DensityUtils.getScreenHeight(this);
        covers = new ArrayList<>();
        // Falls back to page 0 when the caller passes no "coverIndex".
        currentIndex = getIntent().getIntExtra("coverIndex", 0);
        // The cover shown on opening is treated as the one in use, so its confirm label reads
        // "使用中".
        usingIndex = currentIndex;

        // VP动态设置容器高度
        int vpHeight = (int) (screenWidth * aspectRatio);
        RelativeLayout.LayoutParams vpParams = (RelativeLayout.LayoutParams) viewpager.getLayoutParams();
        vpParams.height = vpHeight;
        viewpager.setLayoutParams(vpParams);
        // VP容器高度为VP高度加60dp
        LinearLayout.LayoutParams vpContainerParams = (LinearLayout.LayoutParams) rlVpContainer.getLayoutParams();
        // The container is the pager height plus 60dp; with the 979 px pager above, that is 979 +
        // dp2px(60).
        vpContainerParams.height = DensityUtils.dp2px(this, 60) + vpHeight;
        rlVpContainer.setLayoutParams(vpContainerParams);

        pagerAdapter = new ChooseBookCoverPagerAdapter(this, covers, vpHeight);
        // Leaves a 24dp gap between neighbouring covers while the transformer scales and fades
        // them.
        viewpager.setPageMargin(DensityUtils.dp2px(this, 24));
        viewpager.setPageTransformer(true, new AlphaPageTransformer(new ScaleInTransformer()));
        viewpager.setAdapter(pagerAdapter);
        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                // Selection events that arrive before any covers are loaded are ignored, so
                // covers.get(i) is never called on an empty list.
                if (covers.size() > 0) {
                    SoundPlayer.getInstance().playSound(5);
                    currentIndex = i;
                    // The first page disables left and the last page disables right. With a single
                    // cover, i == 0 matches first, so right stays enabled.
                    if (i == 0) {
                        ivLeft.setEnabled(false);
                        ivRight.setEnabled(true);
                    } else if (i == covers.size() - 1) {
                        ivLeft.setEnabled(true);
                        ivRight.setEnabled(false);
                    } else {
                        ivLeft.setEnabled(true);
                        ivRight.setEnabled(true);
                    }
                    tvName.setText(covers.get(i).getTitle());
                    // Compares with usingIndex, so only the cover that was in use on opening reads
                    // "使用中".
                    tvConfirm.setText(i == usingIndex ? "使用中" : "使用");
                    // Logs one analytics event per selected page, labelled with that cover's id.
                    EventUtils.trackEventWithLabel("books_change_covers", "books_covers_id=" + covers.get(i).getId());
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        // Must run before loadCovers, because observeViewModel is what assigns viewModel.
        observeViewModel();
        viewModel.loadCovers();
    }

    private void observeViewModel() {
        viewModel = ViewModelProviders.of(this).get(ShouZhangBookViewModel.class);
        viewModel.coverList.observe(this, new Observer<ShouZhangBookCoverListBean>() {
            @Override
            public void onChanged(ShouZhangBookCoverListBean bean) {
                // A null result leaves the current list and pager untouched.
                if (covers != null && bean != null) {
                    covers.clear();
                    covers.addAll(bean.getData());
                    // The adapter is notified before setCurrentItem, so the pager knows the new
                    // page count when it jumps.
                    pagerAdapter.notifyDataSetChanged();
                    // Keeps the index inside the new list; for example, coverIndex 7 with 5 covers
                    // becomes 4, and an empty list gives 0.
                    if (currentIndex >= covers.size()) {
                        currentIndex = Math.max(0, covers.size() - 1);
                    }
                    // Applies the same arrow rules as onPageSelected. The arrows and title are set
                    // here directly, because jumping to the page already shown may not trigger a
                    // selection event.
                    if (currentIndex == 0) {
                        ivLeft.setEnabled(false);
                        ivRight.setEnabled(true);
                    } else if (currentIndex == covers.size() - 1) {
                        ivLeft.setEnabled(true);
                        ivRight.setEnabled(false);
                    } else {
                        ivLeft.setEnabled(true);
                        ivRight.setEnabled(true);
                    }
                    if (covers.size() > 0) {
                        tvName.setText(covers.get(currentIndex).getTitle());
                    }
                    viewpager.setCurrentItem(currentIndex);
                }
            }
        });
        viewModel.getResult().observe(this, new Observer<CommonResultBean>() {
            @Override
            public void onChanged(CommonResultBean bean) {
            }
        });
    }

    @OnClick({R2.id.iv_back, R2.id.iv_left, R2.id.iv_right, R2.id.tv_confirm})
    public void onViewClicked(View view) {
        // Every one of the four bound views plays the click sound before dispatching.
        SoundPlayer.getInstance().playClickSound();
        if (view.getId() == R.id.iv_back) {
            finish();
        } else if (view.getId() == R.id.iv_left) {
            // Moves one page relative to currentIndex. The resulting page selection then updates
            // currentIndex, the arrows and the labels.
            viewpager.setCurrentItem(currentIndex - 1);
        } else if (view.getId() == R.id.iv_right) {
            viewpager.setCurrentItem(currentIndex + 1);
        } else if (view.getId() == R.id.tv_confirm) {
            // With no covers loaded, confirm just closes without posting anything.
            if (covers.size() > 0) {
                EventBus.getDefault().post(new EventMessage(EventMessage.COVER_CHOSEN, covers.get(currentIndex).getId()));
            }
            finish();
        }
    }
}
