/*
 * Lets the user pick one of their notebooks for the cover action. The notebooks are read from the
 * Hawk key "shouzhang_book_list_bean" and shown in a horizontal list with the first one
 * preselected. Tapping an item moves the single selection. Confirm hands the selected id to the
 * listener and puts the button into a loading state. setLoading is public so the caller can end
 * that state. The close image dismisses the dialog with sound 2.
 */
package app.dialog3;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.ClickUtils;
import app.dialog2.BaseDialog;
import app.support.SoundPlayer;
import app.common.util.AnimationUtils2;
import com.orhanobut.hawk.Hawk;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valmevik.module_main.R;
import com.valmevik.module_main.bean.ShouZhangBookBean;
import com.valmevik.module_main.bean.ShouZhangBookListBean;
import com.valmevik.module_main.ui.adapter.MemorySetCoverAdapter;

/**
 * 手账图鉴选择封面
 */
public class MemorySetCoverDialog extends BaseDialog {

    /**
     * 上下文
     */
    public Context context;

    /**
     * 关闭
     */
    public ImageView dismissImage;

    /**
     * 本子列表
     */
    public RecyclerView bookList;

    /**
     * 本子列表
     */
    public ShouZhangBookListBean bookListBean;

    /**
     * 本子列表适配器
     */
    public MemorySetCoverAdapter coverAdapter;

    /**
     * 确认按钮
     */
    public RelativeLayout confirmLayout;

    /**
     * 确认按钮
     */
    public TextView confirmText;

    /**
     * loading
     */
    public ImageView loadingImage;

    /**
     * 旋转动画
     */
    public RotateAnimation loadingAnimation;

    /**
     * 选中本子Id
     */
    public String selectedBookId;

    /**
     * 本子选择监听器
     */
    public CoverSelectListener listener;

    @Override
    public int getLayoutId() {
        return R.layout.memory_dialog_set_cover;
    }

    /**
     * Creates the loading animation once here so setLoading can start and clear the same instance
     * on every call.
     */
    @Override
    public void initView() {
        dismissImage = getContentView().findViewById(R.id.iv_dismiss_dialog);
        bookList = getContentView().findViewById(R.id.rv_shouzhang_book_list);
        confirmLayout = getContentView().findViewById(R.id.rl_confirm);
        confirmText = getContentView().findViewById(R.id.tv_confirm);
        loadingImage = getContentView().findViewById(R.id.iv_confirm_loading);
        loadingAnimation = AnimationUtils2.createRotateAnimation();

        dismissImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickUtils.onViewClick(v);
                SoundPlayer
                        .getInstance()
                        .playSound(2);
                dismiss();
            }
        });

        confirmLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickUtils.onViewClick(v);
                SoundPlayer
                        .getInstance()
                        .playClickSound();
                // With no selection, confirm neither notifies the listener nor enters loading.
                if (! TextUtils.isEmpty(selectedBookId)) {
                    if (listener != null) {
                        listener.onBookSelected(selectedBookId);
                    }
                    // Loading starts after the listener call and disables confirmLayout, so
                    // repeated taps cannot report the book again until setLoading(false) is
                    // called.
                    setLoading(true);
                }
            }
        });

        loadBooks();
    }

    public MemorySetCoverDialog setContext(Context context) {
        this.context = context;
        init(context);
        return this;
    }

    public MemorySetCoverDialog setListener(CoverSelectListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * 加载本子
     */
    private void loadBooks() {
        // Hawk returns null when the key is absent. A null bean, a null list or an empty list all
        // skip the block, leaving the RecyclerView without an adapter and selectedBookId null.
        bookListBean = Hawk.get("shouzhang_book_list_bean");
        if (bookListBean != null && bookListBean.getData() != null && bookListBean.getData().size() != 0) {
            // Preselects the first notebook by setting its id and its is_select flag. The flag is
            // changed only on the object in memory. Nothing here writes it back with Hawk.put.
            selectedBookId = bookListBean.getData().get(0).getId();
            bookListBean.getData().get(0).setIs_select(true);
            coverAdapter = new MemorySetCoverAdapter(context);
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            bookList.setLayoutManager(layoutManager);
            bookList.setAdapter(coverAdapter);
            coverAdapter.setNewData(bookListBean.getData());
            coverAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // Clears every flag, marks only the tapped row, and refreshes the whole range
                    // so the previously selected row redraws. For example, with three books,
                    // tapping position 2 leaves the flags false, false, true and selects the third
                    // book's id.
                    selectedBookId = coverAdapter.getData().get(position).getId();
                    for (ShouZhangBookBean bookBean : coverAdapter.getData()) {
                        bookBean.setIs_select(false);
                    }
                    coverAdapter.getData().get(position).setIs_select(true);
                    coverAdapter.notifyItemRangeChanged(0, coverAdapter.getData().size());
                }
            });
            if (bookList != null) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) bookList.getLayoutParams();
                // With two or fewer books the list is narrowed to 220 dp. With more, the layout's
                // own width is kept.
                if (coverAdapter.getData().size() <= 2) {
                    layoutParams.width = QMUIDisplayHelper.dp2px(context, 220);
                }
                bookList.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * 设置按钮loading状态
     *
     * @param isLoading 是否正在loading
     */
    public void setLoading(boolean isLoading) {
        // Shows either the text or the spinning loading image, never both. The confirm layout is
        // enabled only when not loading.
        confirmText.setVisibility(isLoading ? View.GONE : View.VISIBLE);
        loadingImage.setVisibility(isLoading ? View.VISIBLE : View.GONE);
        confirmLayout.setEnabled(!isLoading);
        if (isLoading) {
            loadingImage.startAnimation(loadingAnimation);
        } else {
            loadingImage.clearAnimation();
        }
    }

    /**
     * Receives the id of the notebook chosen when the confirm button is pressed.
     */
    public interface CoverSelectListener {
        /**
         * 选中本子
         *
         * @param bookId 本子Id
         */
        void onBookSelected(String bookId);
    }

}
