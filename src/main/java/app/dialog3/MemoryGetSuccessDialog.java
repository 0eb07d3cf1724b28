/*
 * Shows a dialog for an illustration the user has just obtained, with its image, title, content
 * and date, and four action buttons. Callers chain setContext, setListener and setIllustrate.
 * initView reads context and illustrate without null checks, so both must be set before it runs.
 * The listener is only read at click time, so it may be set later or left null. Each button plays
 * a click sound and forwards to the listener. Only the confirm button also closes the dialog.
 */
package app.dialog3;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import app.util.ClickUtils;
import app.dialog2.BaseDialog;
import app.support.ApiServiceFactory;
import app.support.SoundPlayer;

import com.valmevik.module_main.R;
import com.valmevik.module_main.bean.MemoryDetailInfoBean;

/**
 * 手帐图鉴获取新插画
 */
public class MemoryGetSuccessDialog extends BaseDialog {

    /**
     * 上下文
     */
    public Context context;

    /**
     * 容器布局
     */
    public RelativeLayout containerLayout;

    /**
     * 标题
     */
    public ImageView titleImage;

    /**
     * 插画容器
     */
    public RelativeLayout tzContainer;

    /**
     * 插画
     */
    public ImageView tzImage;

    /**
     * 日期
     */
    public TextView dateText;

    /**
     * 插画标题
     */
    public TextView titleText;

    /**
     * 内容
     */
    public TextView contentText;

    /**
     * 收录手帐封面按钮
     */
    public LinearLayout coverLayout;

    /**
     * 保存按钮
     */
    public LinearLayout saveLayout;

    /**
     * 分享按钮
     */
    public LinearLayout shareLayout;

    /**
     * 确认按钮
     */
    public TextView confirmText;

    /**
     * 插画信息
     */
    public MemoryDetailInfoBean.IllustrateBean illustrate;

    /**
     * Listener
     */
    public ActionListener listener;

    /**
     * Callbacks fired from the button clicks wired in initView. Each is skipped when no listener
     * is set. onConfirm is followed by dismiss, while the other three leave the dialog open so the
     * user can take several actions.
     */
    public interface ActionListener {
        /**
         * 收录手帐的封面
         */
        void onCoverClick();

        /**
         * 保存手帐插画
         */
        void onSave();

        /**
         * 分享手帐插画
         */
        void onShare();

        /**
         * 点击了确认按钮
         */
        void onConfirm();
    }

    /**
     * Stores the context later handed to Glide in initView and passes it to init. Returns this so
     * the setters can be chained.
     */
    public MemoryGetSuccessDialog setContext(Context context) {
        this.context = context;
        init(context);
        return this;
    }

    public MemoryGetSuccessDialog setListener(ActionListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * The illustration must be non-null by the time initView runs, because its cover, title,
     * content and date are read there without a check.
     */
    public MemoryGetSuccessDialog setIllustrate(MemoryDetailInfoBean.IllustrateBean illustrate) {
        this.illustrate = illustrate;
        return this;
    }

    @Override
    public int getLayoutId() {
        return R.layout.memory_dialog_get_success;
    }

    /**
     * Binds every view before anything uses it. It then starts the entrance animation, wires the
     * four buttons, and finally fills in the illustration's image and texts.
     */
    @Override
    public void initView() {
        containerLayout = getContentView().findViewById(R.id.rl_container);
        titleImage = getContentView().findViewById(R.id.iv_title);
        tzContainer = getContentView().findViewById(R.id.rl_tz_container);
        tzImage = getContentView().findViewById(R.id.iv_tz);
        dateText = getContentView().findViewById(R.id.tv_date);
        titleText = getContentView().findViewById(R.id.tv_title);
        contentText = getContentView().findViewById(R.id.tv_content);
        coverLayout = getContentView().findViewById(R.id.ll_cover);
        saveLayout = getContentView().findViewById(R.id.ll_save);
        shareLayout = getContentView().findViewById(R.id.ll_share);
        confirmText = getContentView().findViewById(R.id.tv_confirm);
        // Must come after the findViewById calls, because animateIn targets containerLayout and
        // tzContainer and would otherwise receive null views.
        animateIn();
        coverLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each handler passes the view to ClickUtils.onViewClick and plays the click sound
                // before notifying the listener, so the feedback happens even when no listener is
                // set.
                ClickUtils.onViewClick(v);
                SoundPlayer
                        .getInstance()
                        .playClickSound();
                if (listener != null) {
                    listener.onCoverClick();
                }
            }
        });
        saveLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickUtils.onViewClick(v);
                SoundPlayer
                        .getInstance()
                        .playClickSound();
                if (listener != null) {
                    listener.onSave();
                }
            }
        });
        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickUtils.onViewClick(v);
                SoundPlayer
                        .getInstance()
                        .playClickSound();
                if (listener != null) {
                    listener.onShare();
                }
            }
        });
        confirmText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickUtils.onViewClick(v);
                SoundPlayer
                        .getInstance()
                        .playClickSound();
                if (listener != null) {
                    listener.onConfirm();
                }
                // dismiss runs whether or not a listener exists, so confirm always closes the
                // dialog.
                dismiss();
            }
        });

        // The cover value goes through ApiServiceFactory.createApiService to build what Glide
        // loads into tzImage. Glide.with needs the context stored by setContext.
        Glide.with(context)
                .load(ApiServiceFactory.createApiService(illustrate.getCover()))
                .into(tzImage);
        titleText.setText(illustrate.getTitle());
        contentText.setText(illustrate.getContent());
        dateText.setText(illustrate.getDate());
    }

    /**
     * 插画动画效果
     */
    private void animateIn() {
        // Runs both animators in parallel for 500 ms on a linear curve. The whole container fades
        // from alpha 0 to 1 while the illustration container rises from 300 px below its place to
        // rest. At 250 ms, for example, alpha is 0.5 and the offset is 150 px.
        AnimatorSet titleSet = new AnimatorSet();
        ObjectAnimator titleAlphaObjAnim = ObjectAnimator.ofFloat(containerLayout, "alpha", 0.0f, 1.0f);
        ObjectAnimator tzTransYObjAnim = ObjectAnimator.ofFloat(tzContainer, "translationY", 300.0f, 0.0f);
        titleSet.setInterpolator(new LinearInterpolator());
        titleSet.setDuration(500);
        titleSet.playTogether(titleAlphaObjAnim, tzTransYObjAnim);
        titleSet.start();
    }


}
