/*
 * Connects QuestionActivity's fields and back handler to views in its layout. The constructor
 * finds each required view by id, stores it into the activity's public fields and attaches a
 * debounced listener on the back button that calls onViewClicked. unbind nulls the fields and
 * removes that listener, and fails if called twice.
 */
package com.valmevik.module_main.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valmevik.module_main.R;

public class QuestionActivity_ViewBinding implements Unbinder {

    public QuestionActivity target;
    /**
     * The only view given a listener, kept so unbind can detach it.
     */
    public View backView;

    @UiThread
    public QuestionActivity_ViewBinding(final QuestionActivity target) {
        // Searches the decor view, which only contains these ids once the activity's layout is
        // set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public QuestionActivity_ViewBinding(final QuestionActivity target, View source) {
        this.target = target;

        target.rlTopContainer = Utils.findRequiredViewAsType(source, R.id.rl_top_container, "field 'rlTopContainer'", RelativeLayout.class);
        // The view is not cast because the topView field is typed as a plain View.
        target.topView = Utils.findRequiredView(source, R.id.top_view, "field 'topView'");
        View view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
        target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // The handler takes no arguments, since the back button is the only view it
                // serves.
                target.onViewClicked();
            }
        });
        target.tvQuestionDate = Utils.findRequiredViewAsType(source, R.id.tv_question_date, "field 'tvQuestionDate'", TextView.class);
        target.tvQuestionTitle = Utils.findRequiredViewAsType(source, R.id.tv_question_title, "field 'tvQuestionTitle'", TextView.class);
        target.rvQuestion = Utils.findRequiredViewAsType(source, R.id.rv_question, "field 'rvQuestion'", RecyclerView.class);
        target.tvQq = Utils.findRequiredViewAsType(source, R.id.tv_qq, "field 'tvQq'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // Clearing this.target before the fields makes a second unbind throw instead of running
        // again.
        QuestionActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.rlTopContainer = null;
        target.topView = null;
        target.ivBack = null;
        target.tvQuestionDate = null;
        target.tvQuestionTitle = null;
        target.rvQuestion = null;
        target.tvQq = null;

        backView.setOnClickListener(null);
        backView = null;
    }
}
