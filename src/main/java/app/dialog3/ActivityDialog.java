/*
 * Shows an activity popup whose background image and confirm label come from an ActivityBean. Its
 * confirm button opens WebActivity with the activity's page and share data. The caller passes the
 * context and the bean through withActivity, which stores both before calling init. initView then
 * binds the views and reads those fields. Both the close and confirm buttons dismiss the dialog.
 */
package app.dialog3;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import app.dialog2.BaseDialog;
import app.support.ApiServiceFactory;
import app.support.SoundPlayer;
import app.util.ClickUtils;

import com.valmevik.module_main.R;
import com.valmevik.module_main.bean.ActivityBean;
import com.valmevik.module_main.bean.ShareInfoBean;
import com.valmevik.module_main.ui.activity.WebActivity;

/**
 * 活动对话框
 */
public class ActivityDialog extends BaseDialog {

    /**
     * Used for Glide and for starting WebActivity; it is set only in withActivity.
     */
    private Context context;
    /**
     * May be null. In that case the background keeps its placeholder, the label keeps its layout
     * text, and confirm only dismisses.
     */
    private ActivityBean activity;
    private ImageView bgImage;
    private ImageView closeButton;
    private TextView confirmButton;

    @Override
    public int getLayoutId() {
        return R.layout.main_dialog_app_activity;
    }

    @Override
    public void initView() {
        //初始化数据
        bgImage = getContentView().findViewById(R.id.iv_bg);
        closeButton = getContentView().findViewById(R.id.iv_close);
        confirmButton = getContentView().findViewById(R.id.tv_confirm);
        if (activity != null) {
            // The same drawable is the placeholder while loading and the fallback when the load
            // fails, so the dialog always has a background.
            Glide.with(context)
                    .load(ApiServiceFactory.createApiService(activity.getDialogBgUrl()))
                    .apply(new RequestOptions()
                            .error(R.drawable.main_bg_app_activity)
                            .placeholder(R.drawable.main_bg_app_activity))
                    .into(bgImage);
            // A null or empty text from the bean falls back to a fixed default label.
            confirmButton.setText(TextUtils.isEmpty(activity.getDialogBgText()) ? "查看详情" : activity.getDialogBgText());
        }
        //关闭对话框
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickUtils.preventRepeat(v);
                SoundPlayer.getInstance().playSound(2);
                ActivityDialog.this.dismiss();
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickUtils.preventRepeat(v);
                SoundPlayer.getInstance().playClickSound();
                // WebActivity receives these extras: page url, title, share-button flag, activity
                // id, and a ShareInfoBean built from the bean's six share fields.
                if (activity != null) {
                    Intent intent = new Intent(context, WebActivity.class);
                    intent.putExtra("url", activity.getUrl());
                    intent.putExtra("title", activity.getTitle());
                    intent.putExtra("showShareBtn", activity.getShowShareBtn());
                    intent.putExtra("activity_id", activity.getId());
                    ShareInfoBean shareInfoBean = new ShareInfoBean(activity.getShareType(),
                            activity.getShareUrl(), activity.getShareTitle(),
                            activity.getShareContent(), activity.getShareThumb(), activity.getShareDialogImg());
                    intent.putExtra("shareInfo", shareInfoBean);
                    context.startActivity(intent);
                }
                // Runs whether or not an activity was set, so the popup never stays open after
                // confirm.
                ActivityDialog.this.dismiss();
            }
        });
    }

    /**
     * Assigns context and bean before init(context) so view setup finds them in place, and returns
     * this for chaining.
     */
    public ActivityDialog withActivity(Context context, ActivityBean activity) {
        this.context = context;
        this.activity = activity;
        init(context);
        return this;
    }


}
