/*
 * Loads a help page from a remote endpoint and shows its date, title, a contact line and a list of
 * entries. initViews sizes the top bar to sit below the status bar, attaches an empty
 * QuestionAdapter, shows a loading dialog and starts the request. The OkGo callback later fills
 * the header views and hands the entries to the adapter. The back button only plays a sound and
 * finishes.
 */
package com.valmevik.module_main.ui.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import app.common.util.SdkManager;
import app.network.JsonCallback;
import app.support.SoundPlayer;
import app.util.ResourceUtils;

import com.gyf.immersionbar.ImmersionBar;
import com.valmevik.module_common.base.BaseActivity;
import com.valmevik.module_main.R;
import com.valmevik.module_main.R2;
import com.valmevik.module_main.bean.QuestionBean;
import com.valmevik.module_main.ui.adapter.QuestionAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class QuestionActivity extends BaseActivity {
    @BindView(R2.id.rl_top_container)
    public RelativeLayout rlTopContainer;
    @BindView(R2.id.top_view)
    public View topView;
    @BindView(R2.id.iv_back)
    public ImageView ivBack;
    @BindView(R2.id.tv_question_date)
    public TextView tvQuestionDate;
    @BindView(R2.id.tv_question_title)
    public TextView tvQuestionTitle;
    @BindView(R2.id.rv_question)
    public RecyclerView rvQuestion;
    @BindView(R2.id.tv_qq)
    public TextView tvQq;
    /**
     * Created empty in initViews and filled later by the request callback through setData, so it
     * must exist before loadQuestion runs.
     */
    public QuestionAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_question;
    }

    @Override
    public void initViews() {
        ImmersionBar.with(this).statusBarView(R.id.top_view).statusBarDarkFont(true).init();
        // The top container's height is the status bar height plus the value QMUIDisplayHelper.dp2px gives for 44,
        // so its contents sit below the status bar.
        ViewGroup.LayoutParams layoutParams = rlTopContainer.getLayoutParams();
        // The status bar height is added because ImmersionBar draws this screen under the status
        // bar.
        layoutParams.height = ImmersionBar.getStatusBarHeight(this)+ QMUIDisplayHelper.dp2px(this, 44);
        rlTopContainer.setLayoutParams(layoutParams);

        // The adapter starts with an empty list, so the list shows nothing until the response
        // arrives.
        adapter = new QuestionAdapter(this, new ArrayList<>());
        rvQuestion.setAdapter(adapter);
        rvQuestion.setLayoutManager(new LinearLayoutManager(this));

        // The loading dialog is shown before the request and dismissed in the onSuccess callback.
        SdkManager.getInstance().showLoading(this);
        loadQuestion();
    }


    @OnClick({R2.id.iv_back})
    public void onViewClicked() {
        SoundPlayer.getInstance().playClickSound();
        finish();
    }

    private void loadQuestion() {
        // A GET with no parameters. JsonCallback receives an empty map and the QuestionBean class,
        // which it uses to parse the response body.
        OkGo.<QuestionBean>get("https://api.app.example/other/problem")
                .execute(new JsonCallback<QuestionBean>(new HashMap<String, String>(), QuestionBean.class) {

                    // onError only forwards to super.
                    @Override
                    public void onError(Response<QuestionBean> response) {
                        super.onError(response);
                    }

                    @Override
                    public void onSuccess(Response<QuestionBean> response) {
                        // The dialog is dismissed before the null checks, so it closes even when
                        // the body is empty.
                        super.onSuccess(response);
                        SdkManager.getInstance().dismiss();
                        // A null data list skips every update, including date and title, which
                        // leaves the header views with their layout defaults.
                        if (response!=null&&response.body()!=null&&response.body().getData()!=null){
                            tvQuestionDate.setText(response.body().getDate());
                            tvQuestionTitle.setText(response.body().getTitle());
                            // The contact line is the R.string.question_qq label, a space and the
                            // value from the response.
                            tvQq.setText(ResourceUtils.getString(R.string.question_qq)+" "+response.body().getQq());
                            adapter.setData(response.body().getData());
                        }
                    }
                });
    }
}
