/*
 * Shows the user's stickers in a list that can be reordered by dragging or trimmed by deleting
 * items in edit mode, then saves the resulting order through PastePaperViewModel. The manage
 * button toggles editing. Leaving edit mode with pending changes sends the current id order, and
 * so does confirming the dialog shown on back press. The view model's LiveData streams fill the
 * list and report save success or failure, both of which dismiss the loading indicator. Success
 * also posts CATEGORIES_CHANGED on EventBus and ends edit mode.
 */
package com.valmevik.module_main.ui.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import app.util.ToastUtils;
import app.support.SoundPlayer;
import app.event.TypeMessage;
import app.dialog3.OptionDialog;
import app.common.util.SdkManager;
import app.display.DensityUtils;

import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback;
import com.chad.library.adapter.base.listener.OnItemDragListener;
import com.gyf.immersionbar.ImmersionBar;
import com.valmevik.module_common.base.BaseActivity;
import com.valmevik.module_main.R;
import com.valmevik.module_main.R2;
import com.valmevik.module_main.bean.EmptyBean;
import com.valmevik.module_main.bean.UserPasterBean;
import com.valmevik.module_main.ui.adapter.UserPasterAdapter;
import com.valmevik.module_main.viewmodel.PastePaperViewModel;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 贴纸管理
 */
public class PasterManageActivity extends BaseActivity {

    @BindView(R2.id.iv_back)
    public ImageView ivBack;
    @BindView(R2.id.tv_manage)
    public TextView tvManage;
    @BindView(R2.id.rl_top_container)
    public RelativeLayout rlTopContainer;
    @BindView(R2.id.rv_paster)
    public RecyclerView rvPaster;
    /**
     * True while in edit mode, mirrored by the manage button text and adapter.setEditMode.
     */
    public boolean editing = false;
    /**
     * Set by a finished drag or a deletion; it decides whether leaving edit mode saves and whether
     * back asks first.
     */
    public boolean orderChanged = false;

    public UserPasterAdapter adapter;
    public ItemDragAndSwipeCallback dragCallback;
    public ItemTouchHelper touchHelper;

    /**
     * Reused buffer that saveOrder clears and refills with the current order.
     */
    public List<Integer> pasterIds;

    public PastePaperViewModel viewModel;

    @Override
    public int getLayoutId() {
        return R.layout.edit_activity_paster_manage;
    }

    @Override
    public void initViews() {
        ImmersionBar.with(this).statusBarView(R.id.top_view).statusBarDarkFont(true).init();
        ViewGroup.LayoutParams layoutParams = rlTopContainer.getLayoutParams();
        // Header height is the status bar plus 44dp; with a 72px status bar at density 3 that is
        // 72 + 132 = 204px.
        layoutParams.height = ImmersionBar.getStatusBarHeight(this) + DensityUtils.dpToPx(this, 44);
        rlTopContainer.setLayoutParams(layoutParams);

        pasterIds = new ArrayList<>();
        // The adapter must exist before the user-paster observer writes into it, and
        // observeViewModel must assign viewModel before the load call.
        initAdapter();
        observeViewModel();
        viewModel.loadUserPasters();
    }

    @OnClick({R2.id.iv_back, R2.id.tv_manage})
    public void onViewClicked(View view) {
        if (view.getId() == R.id.iv_back) {
            // Back leaves at once unless editing with pending changes, in which case it asks
            // first.
            if (editing) {
                //修改引导
                if (orderChanged) {
                    // Confirm saves and stays on screen; cancel leaves without saving.
                    new OptionDialog().attach(this).setCancelText("否").setConfirmText("好的").setContent("是否执行贴纸修改的操作").setListener(new OptionDialog.OptionListener() {
                        @Override
                        public void onConfirm() {
                            SoundPlayer.getInstance().playClickSound();
                            // Each save is preceded by showLoading, which is paired with dismiss
                            // in both the success and the failure observer.
                            SdkManager.getInstance().showLoading(PasterManageActivity.this);
                            saveOrder();
                        }

                        @Override
                        public void onCancel() {
                            SoundPlayer.getInstance().playSound(2);
                            exitWithAnimation();
                        }
                    }).show();
                } else {
                    SoundPlayer.getInstance().playSound(2);
                    exitWithAnimation();
                }
            } else {
                SoundPlayer.getInstance().playSound(2);
                exitWithAnimation();
            }
        } else if (view.getId() == R.id.tv_manage) {
            SoundPlayer.getInstance().playClickSound();
            // Entering edit mode only switches the view; leaving it with changes triggers a save.
            editing = !editing;
            tvManage.setText(editing ? "完成" : "管理");
            adapter.setEditMode(editing);
            if (!editing && orderChanged) {
                SdkManager.getInstance().showLoading(PasterManageActivity.this);
                saveOrder();
            }
        }
    }

    @Override
    public void onBackPressed() {
        exitWithAnimation();
    }

    private void exitWithAnimation() {
        finish();
        overridePendingTransition(R.anim.slide_nothing, R.anim.slide_out_to_bottom);
    }

    /**
     * Ids are sent in the adapter's current order, and deleted items drop out simply by being
     * absent; each id must be a numeric string, since Integer.parseInt throws otherwise.
     */
    private void saveOrder() {
        pasterIds.clear();
        for (UserPasterBean.DataBean dataBean : adapter.getData()) {
            pasterIds.add(Integer.parseInt(dataBean.getId()));
        }
        viewModel.updatePasterOrder(pasterIds);
    }

    private void initAdapter() {
        // Starts empty; the user-paster observer later replaces the data.
        adapter = new UserPasterAdapter(this, new ArrayList<UserPasterBean.DataBean>());
        rvPaster.setAdapter(adapter);
        rvPaster.setLayoutManager(new LinearLayoutManager(this));

        dragCallback = new ItemDragAndSwipeCallback(adapter);
        touchHelper = new ItemTouchHelper(dragCallback);
        // Attaching the touch helper lets the adapter drive drag moves on this list.
        touchHelper.attachToRecyclerView(rvPaster);


        OnItemDragListener listener = new OnItemDragListener() {
            @Override
            public void onItemDragStart(RecyclerView.ViewHolder source, int from) {

            }

            @Override
            public void onItemDragMoving(RecyclerView.ViewHolder source, int from, RecyclerView.ViewHolder target, int to) {

            }

            @Override
            public void onItemDragEnd(RecyclerView.ViewHolder source, int from) {
                // Any finished drag counts as a change, even one dropped back at its start
                // position.
                orderChanged = true;
            }
        };

        // Drag is started from the view with id iv_drag inside each item.
        adapter.enableDragItem(touchHelper, R.id.iv_drag, true);
        adapter.setOnItemDragListener(listener);

        adapter.setOnItemListener(new UserPasterAdapter.OnPasterDeleteListener() {
            @Override
            public void onDelete(UserPasterBean.DataBean dataBean) {
                // A deletion only changes the local list until the next save sends the remaining
                // ids.
                orderChanged = true;

                // Removes the first item whose id equals the deleted one; later duplicates stay.
                for (int i = 0; i < adapter.getData().size(); i++) {
                    if (adapter.getData().get(i).getId().equals(dataBean.getId())) {
                        adapter.remove(i);
                        break;
                    }
                }
            }
        });
    }

    private void observeViewModel() {
        viewModel = new ViewModelProvider(this).get(PastePaperViewModel.class);

        viewModel.getUserPasterData().observe(this, new Observer<UserPasterBean>() {
            @Override
            public void onChanged(UserPasterBean userPasterBean) {
                // A null or empty result is ignored, so the list keeps what it already shows.
                if (null != userPasterBean && null != userPasterBean.getData() && userPasterBean.getData().size() > 0) {
                    adapter.setNewData(userPasterBean.getData());
                }
            }
        });

        viewModel.getUpdateSuccessData().observe(this, new Observer<EmptyBean>() {
            @Override
            public void onChanged(EmptyBean emptyBean) {
                ToastUtils.show("修改成功");
                SdkManager.getInstance().dismiss();
                // Lets other screens that listen for CATEGORIES_CHANGED refresh their sticker
                // lists.
                EventBus.getDefault().post(new TypeMessage(TypeMessage.CATEGORIES_CHANGED));
                editing = false;
                tvManage.setText("管理");
                adapter.setEditMode(false);
            }
        });

        // Failure leaves editing and orderChanged as they are, so the user can try saving again.
        viewModel.getUpdateFailData().observe(this, new Observer<EmptyBean>() {
            @Override
            public void onChanged(EmptyBean emptyBean) {
                ToastUtils.show("修改失败");
                SdkManager.getInstance().dismiss();
            }
        });
    }
}
