/*
 * Shows the details of one sticker category and lets the user collect it. setCategory fills the
 * text views from the category and starts a GET for the category's sticker list, which fills a
 * four-column grid when it arrives. Tapping the collect area of an uncollected category shows a
 * rotating loader and sends a POST. Success marks the category as collected and passes its id to
 * the callback, and either outcome restores the button. Callers chain setContext before
 * setCategory, since setCategory writes to views bound in initView.
 */
package app.dialog3;

import android.content.Context;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.common.util.AnimationUtils2;
import app.dialog2.BaseDialog;
import app.network.JsonCallback;
import app.support.SoundPlayer;
import app.util.ClickUtils;
import app.util.ToastUtils;
import com.lzy.okgo.model.Response;

import com.valmevik.module_main.R;
import com.valmevik.module_main.bean.EmptyBean;
import com.valmevik.module_main.bean.PastePaperCategoryBean;
import com.valmevik.module_main.bean.PasterDetailBean;
import com.valmevik.module_main.ui.adapter.PasterDetailListAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class PasterDetailDialog extends BaseDialog {

    private Context context;
    private LinearLayout container;
    private ImageView dismissIcon;

    private TextView titleView;
    private TextView descView;
    private TextView artistView;
    private TextView markView;
    private TextView getButton;
    private RecyclerView pasterList;
    private RelativeLayout getRoot;
    private ImageView loadingView;

    private PasterCallback callback;
    /**
     * Set by setCategory and read by both requests and by the collect click, which uses it without
     * a null check.
     */
    private PastePaperCategoryBean.CategoryBean category;
    /**
     * Holds the last detail response whose list was non-null.
     */
    private PasterDetailBean detailBean;
    private PasterDetailListAdapter adapter;

    /**
     * Created once in initView and reused for every loading cycle.
     */
    private RotateAnimation rotateAnimation;

    @Override
    public int getLayoutId() {
        return R.layout.main_dialog_paster_dialog;
    }

    @Override
    public void initView() {
        container = getContentView().findViewById(R.id.ll_container);
        dismissIcon = getContentView().findViewById(R.id.iv_dismiss_dialog);
        titleView = getContentView().findViewById(R.id.tv_title);
        descView = getContentView().findViewById(R.id.tv_desc);
        artistView = getContentView().findViewById(R.id.tv_artist);
        pasterList = getContentView().findViewById(R.id.rv_paster);
        markView = getContentView().findViewById(R.id.tv_mark);
        getRoot = getContentView().findViewById(R.id.rl_get);
        getButton = getContentView().findViewById(R.id.tv_get);
        loadingView = getContentView().findViewById(R.id.iv_loading);

        rotateAnimation = AnimationUtils2.createRotateAnimation();
        // The adapter starts with an empty list; items arrive later from requestPasterDetail.
        adapter = new PasterDetailListAdapter(context, new ArrayList<>());
        // Four stickers per row.
        pasterList.setLayoutManager(new GridLayoutManager(context, 4));
        pasterList.setAdapter(adapter);

        //关闭对话框
        dismissIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickUtils.preventRepeat(v);
                SoundPlayer.getInstance().playSound(2);
                PasterDetailDialog.this.dismiss();
            }
        });
        //领取贴纸
        getRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A hasCollected value of 1 means already collected, so taps then do nothing. Any
                // other value, including 0, starts a collect request.
                if (category.getHasCollected() != 1) {
                    ClickUtils.preventRepeat(v);
                    SoundPlayer.getInstance().playClickSound();
                    // The root is disabled while loading, which blocks a second collect request
                    // until this one finishes.
                    updateLoadingState(true);
                    requestCollect();
                }
            }
        });
    }

    /**
     * 给对话框传递上下文
     *
     * @param context 上下文
     * @return this
     */
    public PasterDetailDialog setContext(Context context) {
        this.context = context;
        init(context); //初始化父类的必要参数
        return this;
    }

    /**
     * 更新加载状态
     */
    private void updateLoadingState(boolean isLoading) {
        if (isLoading) {
            loadingView.startAnimation(rotateAnimation);
        } else {
            loadingView.clearAnimation();
        }
        // The button text and the loader swap visibility, so only one shows at a time. For
        // example, true hides the text, shows and spins the loader, and disables the root; false
        // reverses all three.
        getButton.setVisibility(isLoading ? View.GONE : View.VISIBLE);
        loadingView.setVisibility(isLoading ? View.VISIBLE : View.GONE);
        getRoot.setEnabled(!isLoading);
    }

    /**
     * 贴纸数据
     *
     * @return this
     */
    public PasterDetailDialog setCategory(PastePaperCategoryBean.CategoryBean category) {
        // Stored first because requestPasterDetail reads the id from this field.
        this.category = category;
        requestPasterDetail();
        // A value of 1 gives the collected label; anything else gives the get label.
        getButton.setText(category.getHasCollected() == 1 ? "已获得" : "获取");
        titleView.setText(category.getTitle());
        descView.setText(category.getExtra());
        artistView.setText(category.getAuthor());
        markView.setText(category.getOriginal());
        return this;
    }

    /**
     * 加载贴纸列表
     */
    private void requestPasterDetail() {
        // The path ends with the category id, so each category fetches its own list; the request
        // carries an ApiVersion header of 2.
        String url = "https://api.example/source/paster_detail/" + category.getId();
        com.lzy.okgo.request.GetRequest request = com.lzy.okgo.OkGo.get(url)
                .tag("https://api.example/source/pasterlist/" + category.getId()).headers("ApiVersion", "2");
        request.execute(new JsonCallback<PasterDetailBean>(new HashMap<String, String>(), PasterDetailBean.class) {
            @Override
            public void onSuccess(Response<PasterDetailBean> response) {
                super.onSuccess(response);
                // Results are dropped if the dialog was closed in the meantime. A body without a
                // list leaves both the grid and detailBean unchanged.
                if (isShowing()) {
                    if (response != null && response.body() != null &&
                            response.body().getList() != null) {
                        detailBean = response.body();
                        populateAdapter(detailBean);
                    }
                }
            }
        });
    }

    /**
     * 领取
     */
    private void requestCollect() {
        String url = "https://api.example/source/collect/" + category.getId();
        // Tagged with the dialog instance, so OkGo can find or cancel this request by that tag.
        com.lzy.okgo.request.PostRequest request = com.lzy.okgo.OkGo.post(url).tag(this).headers("ApiVersion", "2");
        request.execute(new JsonCallback<EmptyBean>(new HashMap<String, String>(), EmptyBean.class) {
            @Override
            public void onStart(com.lzy.okgo.request.base.Request<EmptyBean, ? extends com.lzy.okgo.request.base.Request> request) {
                super.onStart(request);
            }

            @Override
            public void onSuccess(Response<EmptyBean> response) {
                super.onSuccess(response);
                // Only a dialog that is still showing is updated. setHasCollected(1) makes later
                // taps on the collect area do nothing, and the callback receives the category id.
                if (isShowing()) {
                    updateLoadingState(false);
                    getButton.setText("已获得");
                    ToastUtils.show("你已成功获取贴纸");
                    category.setHasCollected(1);
                    callback.onPasterSelected(category.getId());
                }
            }

            @Override
            public void onError(Response<EmptyBean> response) {
                super.onError(response);
                // On failure the loader stops and the root is re-enabled, so the user can try
                // again; the category stays uncollected.
                updateLoadingState(false);
            }
        });
    }

    private void populateAdapter(PasterDetailBean pasterDetailBean) {
        // setNewData replaces the adapter's items with the fetched list.
        adapter.setNewData(pasterDetailBean.getList());
    }

    public PasterDetailDialog setCallback(PasterCallback cb) {
        callback = cb;
        return this;
    }

    /**
     * Receives the id of a category right after it has been collected.
     */
    public interface PasterCallback {
        /**
         * 成功之回调
         *
         * @param pasterId 贴纸ID
         */
        void onPasterSelected(String pasterId);
    }

}
