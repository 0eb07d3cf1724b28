/*
 * Shows the user's stickers in a drag-sortable list and saves their order when edit mode ends.
 * initData builds the adapter and drag helper, then the observers, then asks the view model for
 * the stickers. A finished drag or a delete sets pendingRefresh. Leaving edit mode with that flag
 * set shows a loading dialog and sends the ids of all remaining rows, in list order, to
 * updatePasterOrder. Deleted rows are removed only from the local list, so they are simply absent
 * from the id list sent on save. The update observers show a toast and dismiss the dialog.
 */
package com.valmevik.module_main.ui.fragment;

import android.widget.LinearLayout;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback;
import com.chad.library.adapter.base.listener.OnItemDragListener;
import com.valmevik.module_common.base.BaseFragment;
import com.valmevik.module_main.R;
import com.valmevik.module_main.R2;
import com.valmevik.module_main.bean.EmptyBean;
import com.valmevik.module_main.bean.UserPasterBean;
import com.valmevik.module_main.ui.adapter.UserPasterAdapter;
import com.valmevik.module_main.viewmodel.PastePaperViewModel;

import app.common.util.SdkManager;
import app.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class MaterialManagementPasterFragment extends BaseFragment {

    @BindView(R2.id.rv_paster)
    RecyclerView rvPaster;
    @BindView(R2.id.ll_empty_view)
    LinearLayout llEmptyView;

    private PastePaperViewModel viewModel;
    private UserPasterAdapter adapter;
    private ItemTouchHelper itemTouchHelper;
    private ItemDragAndSwipeCallback dragCallback;
    /**
     * Reused buffer holding the ids sent by saveSortOrder. It is cleared before each fill.
     */
    private List<Integer> selectedIds;
    /**
     * Set by any drag callback onItemDragEnd or delete. Nothing in this class sets it back to false, so once
     * set, every later exit from edit mode saves again.
     */
    private boolean pendingRefresh = false;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_material_management_paster;
    }

    @Override
    public void initViews() {
    }

    @Override
    public void initData() {
        selectedIds = new ArrayList<>();
        // setupRecyclerView must run before observeViewModel, because the data observer writes
        // into the adapter. observeViewModel must run before the load, because it is what creates
        // viewModel.
        setupRecyclerView();
        observeViewModel();
        viewModel.loadUserPasters();
    }

    private void setupRecyclerView() {
        // Starts empty and is filled by the getUserPasterData observer.
        adapter = new UserPasterAdapter(context, new ArrayList<>());

        rvPaster.setAdapter(adapter);
        rvPaster.setLayoutManager(new LinearLayoutManager(context));

        dragCallback = new ItemDragAndSwipeCallback(adapter);
        itemTouchHelper = new ItemTouchHelper(dragCallback);
        // The adapter's drag support needs this attached helper, which is passed to enableDragItem
        // below.
        itemTouchHelper.attachToRecyclerView(rvPaster);

        OnItemDragListener onItemDragListener = new OnItemDragListener() {
            @Override
            public void onItemDragStart(RecyclerView.ViewHolder viewHolder, int pos) {
            }

            @Override
            public void onItemDragEnd(RecyclerView.ViewHolder viewHolder, int pos) {
                // Any drag end counts as a change, even a row dropped back where it started.
                pendingRefresh = true;
            }

            @Override
            public void onItemDragMoving(RecyclerView.ViewHolder source, int from, RecyclerView.ViewHolder target, int to) {
            }
        };

        // items are dragged by their drag handle
        adapter.enableDragItem(itemTouchHelper, R.id.iv_drag, true);
        adapter.setOnItemDragListener(onItemDragListener);
        adapter.setOnItemListener(new UserPasterAdapter.OnPasterDeleteListener() {
            @Override
            public void onDelete(UserPasterBean.DataBean item) {
                // The flag is set before the search, so a save happens even if no row with that id
                // is found.
                pendingRefresh = true;
                // Rows are matched by id. Only the first match is removed, and then the loop
                // stops.
                for (int i = 0; i < adapter.getData().size(); i++) {
                    if (adapter.getData().get(i).getId().equals(item.getId())) {
                        adapter.remove(i);
                        return;
                    }
                }
            }
        });
    }

    private void observeViewModel() {
        viewModel = new ViewModelProvider(this).get(PastePaperViewModel.class);
        viewModel.getUserPasterData().observe(this, new Observer<UserPasterBean>() {
            @Override
            public void onChanged(UserPasterBean result) {
                // A null or empty result is ignored, so the list keeps whatever rows it already
                // shows.
                if (null != result && null != result.getData() && result.getData().size() > 0) {
                    adapter.setNewData(result.getData());
                }
            }
        });
        viewModel.getUpdateSuccessData().observe(this, new Observer<EmptyBean>() {
            @Override
            public void onChanged(EmptyBean emptyBean) {
                ToastUtils.show("修改成功");
                // Both outcomes dismiss the loading dialog that setEditMode showed before saving.
                SdkManager.getInstance().dismiss();
            }
        });
        viewModel.getUpdateFailData().observe(this, new Observer<EmptyBean>() {
            @Override
            public void onChanged(EmptyBean emptyBean) {
                ToastUtils.show("修改失败");
                SdkManager.getInstance().dismiss();
            }
        });
    }

    private void saveSortOrder() {
        selectedIds.clear();
        for (UserPasterBean.DataBean data : adapter.getData()) {
            // Ids must be numeric strings. Any other id makes parseInt throw and stops the save.
            selectedIds.add(Integer.parseInt(data.getId()));
        }
        // Example: after a drag, rows with ids "7", "3" and "5" send [7, 3, 5].
        viewModel.updatePasterOrder(selectedIds);
    }

    public void setEditMode(boolean editMode) {
        // The adapter may ignore this if no row has been bound yet, but the save below still runs.
        adapter.setEditMode(editMode);
        // Saving happens only on the switch out of edit mode with a pending change. showLoading
        // here is paired with the dismiss in the update success and failure observers.
        if (!editMode && pendingRefresh) {
            SdkManager.getInstance().showLoading(context);
            saveSortOrder();
        }
    }

}
