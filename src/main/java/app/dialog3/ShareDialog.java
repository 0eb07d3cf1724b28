/*
 * Bottom sheet offering five share targets: save image, QQ, WeChat, QQ Zone and circle. Each
 * button plays a click sound and forwards to one OnShareActionListener method. The dialog does no
 * sharing itself and does not dismiss itself. initView also sets up the sheet's drag behavior.
 */
package app.dialog3;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import app.util.ClickUtils;
import app.dialog2.BaseBottomSheetDialog;
import app.support.SoundPlayer;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.valmevik.module_main.R;

public class ShareDialog extends BaseBottomSheetDialog {
    public ImageView saveImageButton;
    public ImageView qqButton;
    public ImageView wechatButton;
    public ImageView qqZoneButton;
    public ImageView circleButton;

    public BottomSheetBehavior sheetBehavior;
    /**
     * Called directly on each tap, so setListener must run before the user can press a button.
     */
    public OnShareActionListener listener;
    public Context context;

    @Override
    public int getLayoutId() {
        return R.layout.main_dialog_shouzhang_share;
    }

    @Override
    public void initView() {
        saveImageButton = getContentView().findViewById(R.id.iv_save_img);
        qqButton = getContentView().findViewById(R.id.iv_qq);
        wechatButton = getContentView().findViewById(R.id.iv_wechat);
        qqZoneButton = getContentView().findViewById(R.id.iv_qq_zone);
        circleButton = getContentView().findViewById(R.id.iv_circle);

        // The behavior is taken from the content view's parent, the container that holds the
        // bottom sheet's content.
        sheetBehavior = BottomSheetBehavior.from((View) getContentView().getParent());
        // 272 dp is converted to pixels with the stored context. attachContext assigns the context
        // before init, so it is set by the time this runs.
        final int sheetHeight = 272;
        sheetBehavior.setPeekHeight(QMUIDisplayHelper.dp2px(context, sheetHeight));
        sheetBehavior.setHideable(true);
        // With hideable and skipCollapsed both on, dragging down hides the sheet instead of
        // stopping at the peek height.
        sheetBehavior.setSkipCollapsed(true);

        saveImageButton.setOnClickListener(v -> {
            ClickUtils.checkFastClick(v);
            SoundPlayer.getInstance().playClickSound();
            listener.onSaveImage();
        });

        qqButton.setOnClickListener(v -> {
            ClickUtils.checkFastClick(v);
            SoundPlayer.getInstance().playClickSound();
            listener.onQqShare();
        });

        wechatButton.setOnClickListener(v -> {
            ClickUtils.checkFastClick(v);
            SoundPlayer.getInstance().playClickSound();
            listener.onWechatShare();
        });

        qqZoneButton.setOnClickListener(v -> {
            ClickUtils.checkFastClick(v);
            SoundPlayer.getInstance().playClickSound();
            listener.onQqZoneShare();
        });

        circleButton.setOnClickListener(v -> {
            ClickUtils.checkFastClick(v);
            SoundPlayer.getInstance().playClickSound();
            listener.onCircleShare();
        });
    }

    public ShareDialog setListener(OnShareActionListener listener) {
        this.listener = listener;
        return this;
    }

    public interface OnShareActionListener {
        void onSaveImage();

        void onQqShare();

        void onWechatShare();

        void onQqZoneShare();

        void onCircleShare();
    }

    /**
     * Assigns the context before init because initView uses it for the dp conversion; returns this
     * for chaining.
     */
    public ShareDialog attachContext(Context context) {
        this.context = context;
        init(context);
        return this;
    }
}
