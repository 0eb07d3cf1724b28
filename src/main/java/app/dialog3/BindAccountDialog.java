/*
 * Shows a dialog with three bind rows and a delete-account link, each forwarding its tap to an
 * optional BindAccountListener, and labels each row as bound or unbound from the user record
 * stored under "user_info_bean". initView looks up the views, wires the click handlers and ends by
 * calling updateBindState, so the labels match the stored record once the views exist. Callers can
 * call updateBindState again after a binding changes to refresh the labels. withContext and
 * setListener return the dialog so they can be chained.
 */
package app.dialog3;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util.ClickUtils;
import app.util.ResourceUtils;
import app.dialog2.BaseDialog;
import app.support.SoundPlayer;

import com.valmevik.module_main.R;
import com.valmevik.module_main.bean.UserBean;

import app.prefs.SpUtils;

public class BindAccountDialog extends BaseDialog {

    private ImageView closeButton;
    private LinearLayout qqBindLayout;
    private LinearLayout wechatBindLayout;
    private LinearLayout phoneBindLayout;

    private TextView qqBindText;
    private TextView wechatBindText;
    private TextView phoneBindText;
    private TextView deleteAccountText;

    /**
     * Holds the code of the last tapped row, using the values listed here; 0 means no row has been
     * tapped yet, and only the three row handlers write it.
     */
    private int selectedType = 0;  //  1: qq  2: wechat  3: phone
    private UserBean userBean;
    private BindAccountListener listener;
    private Context context;

    /**
     * Stores the context and runs the base init with it, returning this so calls chain, e.g. new
     * BindAccountDialog().withContext(ctx).setListener(l).
     */
    public BindAccountDialog withContext(Context context) {
        this.context = context;
        init(context);
        return this;
    }

    @Override
    public int getLayoutId() {
        return R.layout.main_dialog_bind_account;
    }

    @Override
    public void initView() {
        closeButton = getContentView().findViewById(R.id.iv_dismiss_dialog);
        qqBindLayout = getContentView().findViewById(R.id.ll_qq_bind);
        wechatBindLayout = getContentView().findViewById(R.id.ll_wechat_bind);
        phoneBindLayout = getContentView().findViewById(R.id.ll_phone_bind);
        qqBindText = getContentView().findViewById(R.id.tv_qq_bind);
        wechatBindText = getContentView().findViewById(R.id.tv_wechat_bind);
        phoneBindText = getContentView().findViewById(R.id.tv_phone_bind);
        deleteAccountText = getContentView().findViewById(R.id.tv_delete_account);
        // Adds the underline flag to the delete link's paint so it draws as underlined text.
        deleteAccountText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Close plays sound id 2 rather than the shared click sound, then dismisses
                // without telling the listener.
                SoundPlayer.getInstance().playSound(2);
                dismiss();
            }
        });
        qqBindLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickUtils.handleClick(view);
                SoundPlayer.getInstance().playClickSound();

                selectedType = 1;

                // The listener is optional: with none set, a tap still plays the sound and records
                // the type but triggers nothing else.
                if (listener != null) {
                    listener.onQqBind();
                }

            }
        });
        wechatBindLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickUtils.handleClick(view);
                SoundPlayer.getInstance().playClickSound();

                selectedType = 2;

                if (listener != null) {
                    listener.onWechatBind();
                }

            }
        });
        phoneBindLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickUtils.handleClick(view);
                SoundPlayer.getInstance().playClickSound();

                selectedType = 3;

                if (listener != null) {
                    listener.onPhoneBind();
                }

            }
        });

        // Unlike the bind rows, the delete link plays no sound and records no type before calling
        // the listener.
        deleteAccountText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onDeleteAccount();
                }
            }
        });
        // Called last, after every view is found, because updateBindState writes into the three
        // label views.
        updateBindState();
    }

    /**
     * Rereads the stored user record on every call and, for each flag, shows the done string when
     * the value is 1 and the row's bind prompt otherwise; e.g. getQq_binding() of 1 gives
     * user_bind_done, 0 gives user_bind_qq. Needs initView to have run, since the label fields are
     * assigned only there.
     */
    public void updateBindState() {
        userBean = SpUtils.get("user_info_bean");
        qqBindText.setText(ResourceUtils.getString(userBean.getQq_binding() == 1 ? R.string.user_bind_done : R.string.user_bind_qq));
        wechatBindText.setText(ResourceUtils.getString(userBean.getWeixin_binding() == 1 ? R.string.user_bind_done : R.string.user_bind_wechat));
        phoneBindText.setText(ResourceUtils.getString(userBean.getPhone_binding() == 1 ? R.string.user_bind_done : R.string.user_bind_phone));
    }

    public BindAccountDialog setListener(BindAccountListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * The caller does the actual binding or deleting; the dialog never dismisses itself after any
     * of these callbacks.
     */
    public interface BindAccountListener {
        void onQqBind();
        void onWechatBind();
        void onPhoneBind();
        void onDeleteAccount();
    }
}
