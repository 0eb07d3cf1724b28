/*
 * Lists question-and-answer pairs with a divider between rows and an optional highlighted phrase
 * in the answer. convert sets the title and the plain content and hides the divider on the last
 * row. When getExtra() is a non-empty substring of the content, it rebuilds the answer as HTML
 * with that phrase colored.
 */
package com.valmevik.module_main.ui.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valmevik.module_main.R;
import com.valmevik.module_main.bean.QuestionBean;

import java.util.List;

/**
 * <br> ClassName:   QuestionAdapter
 */
public class QuestionAdapter extends BaseQuickAdapter<QuestionBean.DataBean, BaseViewHolder> {
    public Context context;

    public QuestionAdapter(Context context, @Nullable List<QuestionBean.DataBean> data) {
        super(R.layout.main_item_question, data);
        this.context = context;
    }

    @Override
    public void convert(BaseViewHolder holder, QuestionBean.DataBean item) {

        TextView tvQuestionQ = holder.getView(R.id.tv_question_q);
        TextView tvQuestionA = holder.getView(R.id.tv_question_a);
        ImageView ivQuestionDivider = holder.getView(R.id.iv_question_divider);

        tvQuestionQ.setText(item.getTitle());

        tvQuestionA.setText(item.getContent());

        // Only the row at index mData.size() - 1 hides its divider, and every other row shows it.
        ivQuestionDivider.setVisibility(holder.getPosition() == mData.size() - 1 ? View.GONE : View.VISIBLE);

        // The plain text set above stays when extra is null, empty or absent from the content.
        if (!TextUtils.isEmpty(item.getExtra()) && item.getContent().contains(item.getExtra())) {
            // replace colors every occurrence, so content "save and save again" with extra "save"
            // gets two font spans; Html.fromHtml then parses the whole string, so any markup
            // already in the content is interpreted too.
            String replace = item.getContent().replace(item.getExtra(), "<font color=\"#E8857D\">" + item.getExtra() + "</font>");
            tvQuestionA.setText(Html.fromHtml(replace));
        }
    }
}
