/*
 * Shows one book as two pages in a view pager: a list page at index 0 and a grid page at index 1,
 * each built from the book id and name taken from the launching intent. Toolbar taps and EventBus
 * ActionMessage events drive the same actions: switching page, revealing the edit button, or
 * opening TemplateActivity and closing. The EventBus registration made in initViews is released in
 * onDestroy.
 */
package com.valmevik.module_main.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.OnClick;

import app.event.ActionMessage;
import app.support.SoundPlayer;

import com.gyf.immersionbar.ImmersionBar;
import com.valmevik.library_common.widget.NoScrollViewPager;
import com.valmevik.module_common.base.BaseActivity;
import com.valmevik.module_main.R;
import com.valmevik.module_main.R2;
import com.valmevik.module_main.ui.adapter.CustomPagerAdapter;
import com.valmevik.module_main.ui.fragment.ShouZhangGridFragment;
import com.valmevik.module_main.ui.fragment.ShouZhangListFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

public class ShouZhangBookDetailActivity extends BaseActivity {

    @BindView(R2.id.iv_back)
    public ImageView ivBack;
    @BindView(R2.id.tv_title)
    public TextView tvTitle;
    @BindView(R2.id.iv_grid)
    public ImageView ivGrid;
    @BindView(R2.id.iv_list)
    public ImageView ivList;
    @BindView(R2.id.iv_edit)
    public ImageView ivEdit;
    @BindView(R2.id.vp_content)
    public NoScrollViewPager vpContent;
    /**
     * Read from the "bookName" extra. The fallback title is assigned only when reading the extras
     * throws, so a missing extra leaves this null.
     */
    public String bookName;
    public String bookId;
    /**
     * Page order sets the pager indices: position 0 is the list, position 1 is the grid, and every
     * setCurrentItem call depends on that order.
     */
    public List<Fragment> fragments;
    public ShouZhangGridFragment gridFragment;
    public ShouZhangListFragment listFragment;

    @Override
    public int getLayoutId() {
        return R.layout.main_activity_shouzhang_book_detail;
    }

    @Override
    public void initViews() {
        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .statusBarColor(R.color.color_D79D6C)
                .init();
        // Registration happens before the fragments are created, so events they post from then on
        // reach onShouZhangActionEvent.
        EventBus.getDefault().register(this);

        try {
            bookId = getIntent().getStringExtra("bookId");
            bookName = getIntent().getStringExtra("bookName");
        } catch (Exception e) {
            e.printStackTrace();
            bookName = "我的念念手帐本";
        }
        tvTitle.setText(bookName);

        fragments = new ArrayList<>();
        // Both fragments receive the same id and name, which may be null if the extras were
        // absent.
        listFragment = new ShouZhangListFragment(bookId, bookName);
        gridFragment = new ShouZhangGridFragment(bookId, bookName);
        fragments.add(listFragment);
        fragments.add(gridFragment);
        CustomPagerAdapter adapter = new CustomPagerAdapter(getSupportFragmentManager(), fragments);
        vpContent.setNoScroll(true);
        vpContent.setAdapter(adapter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The isRegistered check avoids an EventBus error when initViews did not reach
        // registration.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Runs on the main thread because it touches views and may finish the activity. CREATE_PAGE
     * opens TemplateActivity and closes this screen, SHOW_GRID switches to the grid page,
     * SHOW_EDIT_BUTTON shows the edit button. Other codes are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShouZhangActionEvent(ActionMessage actionMessage) {
        switch (actionMessage.getCode()) {
            case ActionMessage.CREATE_PAGE:
                navigateTo(TemplateActivity.class);
                finish();
                break;
            case ActionMessage.SHOW_GRID:
                vpContent.setCurrentItem(1);
                break;
            case ActionMessage.SHOW_EDIT_BUTTON:
                ivEdit.setVisibility(View.VISIBLE);
                break;
        }
    }


    @OnClick({R2.id.iv_back, R2.id.iv_grid, R2.id.iv_list, R2.id.iv_edit})
    public void onViewClicked(View view) {
        SoundPlayer.getInstance().playClickSound();
        if (view.getId() == R.id.iv_back) {
            finish();
        } else if (view.getId() == R.id.iv_list) {
            // The list page is shown only when the list fragment already holds at least one entry.
            // With an empty or null beanList, the tap is ignored and the pager stays where it is.
            if (listFragment != null && listFragment.beanList != null && listFragment.beanList.size() > 0) {
                vpContent.setCurrentItem(0);
            }
        } else if (view.getId() == R.id.iv_grid) {
            vpContent.setCurrentItem(1);
        } else if (view.getId() == R.id.iv_edit) {
            // Same outcome as event CREATE_PAGE.
            navigateTo(TemplateActivity.class);
            finish();
        }
    }
}
