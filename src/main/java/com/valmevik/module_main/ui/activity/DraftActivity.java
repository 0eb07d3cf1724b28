/*
 * Shows saved drafts in a two-column grid, rebuilt from storage on each onResume. A rebuild also
 * happens whenever a FlagMessage with flag true arrives. loadDrafts turns each subfolder of the
 * draft directory into a DraftItemBean carrying a date title, a JSON path, an old-format flag and
 * a thumbnail. It appends these to the drafts list that the adapter was given, so callers must
 * clear the list first. Item clicks either open a delete confirmation dialog or open
 * DraftDetailActivity. Static helpers let code outside the activity reach the list and adapter and
 * refresh the empty view.
 */
package com.valmevik.module_main.ui.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import app.dialog.CustomDialog;
import app.display.DensityUtils;
import app.event.FlagMessage;
import app.support.SoundPlayer;
import app.support.StorageUtils;
import app.ui.listener.DeleteDraftClickListener;
import app.ui.listener.DismissDialogClickListener;
import app.util.ClickUtils;

import com.gyf.immersionbar.ImmersionBar;
import com.valmevik.module_common.base.BaseActivity;
import com.valmevik.module_main.R;
import com.valmevik.module_main.R2;
import com.valmevik.module_main.bean.DraftItemBean;
import com.valmevik.module_main.ui.adapter.DraftListAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

/*
草稿箱
 */
public class DraftActivity extends BaseActivity {
    @BindView(R2.id.top_view)
    public View topView;
    @BindView(R2.id.iv_back)
    public ImageView ivBack;
    @BindView(R2.id.rl_top_container)
    public RelativeLayout rlTopContainer;
    @BindView(R2.id.mRvDraft)
    public RecyclerView mRvDraft;
    @BindView(R2.id.emptyView)
    public LinearLayout emptyView;
    /**
     * Passed to setNewData in initViews and only cleared and refilled afterwards, never
     * reassigned.
     */
    public List<DraftItemBean> drafts = new ArrayList<>();
    public DraftListAdapter adapter = new DraftListAdapter();

    @Override
    public int getLayoutId() {
        return R.layout.main_activity_draft;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deleteCraft(FlagMessage message) {
        if (message.flag) {
            drafts.clear();
            loadDrafts();
        }
    }

    @Override
    public void initData() {
        super.initData();
        // The lambda's adapter parameter shadows the field, which is why the item is read through
        // this.adapter.
        adapter.setOnItemChildClickListener((adapter, view, position) -> {
            ClickUtils.preventRepeatClick(view);
            int id = view.getId();
            DraftItemBean item = this.adapter.getItem(position);
            if (id == R.id.mIvDelete) {
                // The dialog cannot be dismissed by back or an outside tap, so only its two
                // buttons close it.
                CustomDialog dialog = new CustomDialog.Builder(this)
                        .setCustomLayoutId(R.layout.main_dialog_option)
                        .setText(R.id.tv_content, "是否删除此手账")
                        .setText(R.id.tv_cancel, "否")
                        .setText(R.id.tv_confirm, "是")
                        .setCancelable(false)
                        .show();
                dialog.setOnClickListener(R.id.tv_cancel, new DismissDialogClickListener(this, dialog));
                // Hands the item and its adapter position to the delete listener.
                dialog.setOnClickListener(R.id.tv_confirm, new DeleteDraftClickListener(this, dialog, item, position));
            } else if (id == R.id.mIvContent) {
                Intent intent = new Intent(this, DraftDetailActivity.class);
                // Passing the bean as an extra requires DraftItemBean to be Serializable or
                // Parcelable.
                intent.putExtra("draftItemBean", item);
                startActivity(intent);
            }
        });
    }


    @Override
    public void initViews() {
        ImmersionBar.with(this).statusBarView(R.id.top_view).statusBarDarkFont(true).init();
        ViewGroup.LayoutParams lp = rlTopContainer.getLayoutParams();
        // The top bar is as tall as the status bar plus 44dp of toolbar.
        lp.height = ImmersionBar.getStatusBarHeight(this) + DensityUtils.dp2px(this, 44);
        rlTopContainer.setLayoutParams(lp);
        // Registration happens here and is undone in onDestroy, which checks isRegistered first.
        EventBus.getDefault().register(this);
        mRvDraft.setLayoutManager(new GridLayoutManager(this, 2));
        mRvDraft.setAdapter(adapter);
        adapter.setNewData(drafts);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    private void loadDrafts() {
        // If the draft folder is missing, nothing is loaded and the empty view keeps its previous
        // state.
        File draftRoot = new File(StorageUtils.getSubDir("/draft"));
        if (draftRoot.exists() && draftRoot.isDirectory()) {
            // listFiles returns null on an I/O error, in which case the scan is skipped without
            // updating the adapter.
            File[] draftDirs = draftRoot.listFiles();
            if (draftDirs != null) {
                DraftItemBean draftItemBean;
                for (File temp : draftDirs) {
                    if (temp.exists() && temp.isDirectory()) {
                        draftItemBean = new DraftItemBean();
                        String dirName = temp.getName();
                        // 目录名为时间戳
                        draftItemBean.setTitle(new SimpleDateFormat("yyyy年MM月dd日").format(new Date(Long.parseLong(dirName))));
                        draftItemBean.setDir(temp.getAbsolutePath());
                        draftItemBean.setTime(dirName);

                        // 草稿关键文件
                        File[] files = temp.listFiles();
                        if (files != null) {
                            // A continued draft holds each save (d + milliseconds); newest first
                            Arrays.sort(files, Collections.reverseOrder());
                            String fileName;
                            for (File file : files) {
                                fileName = file.getName();
                                // A "d" .json is the draft's own and ends the search; the folder
                                // can also hold temp.json and a template's .json.
                                if (fileName.endsWith(".json")) {
                                    // The JSON path keeps being overwritten. Traced: temp.json
                                    // comes first, setting old to true and continuing, then
                                    // d1005.json sets old to false and stops, so any d file wins.
                                    draftItemBean.setJson(file.getAbsolutePath());
                                    // 文件名不以d开头的为旧版本草稿
                                    if (!fileName.startsWith("d")) {
                                        draftItemBean.setOld(true);
                                        continue;
                                    }
                                    draftItemBean.setOld(false);
                                    break;
                                }
                            }
                            // 查找缩略图,使用第一个满足条件的文件
                            for (File file : files) {
                                fileName = file.getName();
                                // Old drafts take the first non-JSON file in sorted order as the
                                // thumbnail, while new drafts take the first file starting with
                                // "t_".
                                if (draftItemBean.isOld()) {
                                    if (!fileName.endsWith(".json")) {
                                        draftItemBean.setThumbnail(file.getAbsolutePath());
                                        break;
                                    }
                                } else {
                                    if (fileName.startsWith("t_")) {
                                        draftItemBean.setThumbnail(file.getAbsolutePath());
                                        break;
                                    }
                                }
                            }
                        }
                        // The list is re-sorted by DraftItemBean's natural order after each folder
                        // is added.
                        drafts.add(draftItemBean);
                        Collections.sort(drafts);
                    }
                }
                System.out.println("list = " + drafts);
                // The adapter is notified once, after the whole scan, and then the empty view is
                // refreshed.
                adapter.notifyDataSetChanged();
                updateEmptyView();
            }
        }
    }

    /**
     * These let code holding the activity read the list and adapter and call the private
     * updateEmptyView.
     */
    public static List<DraftItemBean> getDrafts(DraftActivity activity) { return activity.drafts; }

    public static DraftListAdapter getAdapter(DraftActivity activity) { return activity.adapter; }

    public static void refreshEmptyView(DraftActivity activity) { activity.updateEmptyView(); }

    private void updateEmptyView() {
        // INVISIBLE hides the empty view but keeps its space in the layout.
        emptyView.setVisibility(drafts.size() == 0 ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // loadDrafts only appends, so the list is cleared first to avoid duplicates on every
        // resume.
        drafts.clear();
        loadDrafts();
    }

    @OnClick(R2.id.iv_back)
    public void onViewClicked() {
        SoundPlayer.getInstance().playClickSound();
        finish();
    }
}
