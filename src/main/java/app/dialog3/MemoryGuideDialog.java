/*
 * Walks the user through a five-page guide to the illustration collection. The step counter starts
 * at 1, and showStep shows the page for that step along with the matching continue, skip and
 * to-list controls. Continue advances the step and dismisses once it reaches 6. Skip and the
 * to-list image both store the "guide_memory" flag in Hawk before dismissing. setContext must be
 * called before initView runs, because initView casts the context to Activity for the notch check.
 */
package app.dialog3;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.util.ClickUtils;
import app.util.ResourceUtils;
import app.dialog2.BaseDialog;
import app.support.SoundPlayer;
import com.orhanobut.hawk.Hawk;

import com.gyf.immersionbar.ImmersionBar;
import com.valmevik.module_main.R;

/**
 * 手帐图鉴说明
 */
public class MemoryGuideDialog extends BaseDialog {

    /**
     * 上下文
     */
    public Context context;

    /**
     * 步骤
     */
    public int step = 1;

    /**
     * 提示容器布局01
     */
    public RelativeLayout note1Layout;

    /**
     * 提示容器布局02
     */
    public RelativeLayout note2Layout;

    /**
     * 提示容器布局03
     */
    public RelativeLayout note3Layout;

    /**
     * 提示容器布局04
     */
    public RelativeLayout note4Layout;

    /**
     * 提示容器布局05
     */
    public RelativeLayout note5Layout;

    /**
     * 提示内容01
     */
    public TextView note1Text;

    /**
     * 跳过
     */
    public TextView skipText;

    /**
     * 去图鉴
     */
    public ImageView toListImage;

    /**
     * 继续按钮
     */
    public TextView continueText;

    @Override
    public int getLayoutId() {
        return R.layout.memory_dialog_guide;
    }

    /**
     * Binds the views, applies the notch margin, wires the three controls, and then renders the
     * current step.
     */
    @Override
    public void initView() {
        note1Layout = getContentView().findViewById(R.id.rl_note01);
        note2Layout = getContentView().findViewById(R.id.rl_note02);
        note3Layout = getContentView().findViewById(R.id.rl_note03);
        note4Layout = getContentView().findViewById(R.id.rl_note04);
        note5Layout = getContentView().findViewById(R.id.rl_note05);
        note1Text = getContentView().findViewById(R.id.tv_note01);
        skipText = getContentView().findViewById(R.id.tv_skip);
        toListImage = getContentView().findViewById(R.id.iv_to_list);
        continueText = getContentView().findViewById(R.id.tv_continue);

        // The context must be an Activity or this cast fails. On notched screens the to-list
        // image's top margin becomes the notch height, and its other margins are set to 0.
        if (ImmersionBar.hasNotchScreen((Activity) context)) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) toListImage.getLayoutParams();
            layoutParams.setMargins(0, ImmersionBar.getNotchHeight((Activity) context), 0, 0);
        }

        continueText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickUtils.onViewClick(v);
                SoundPlayer
                        .getInstance()
                        .playClickSound();
                // The step is incremented before showStep. On reaching 6, showStep matches no case
                // and leaves the views as they are, and the dialog is then dismissed.
                step++;
                showStep(step);
                if (step == 6) {
                    dismiss();
                }
            }
        });

        skipText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickUtils.onViewClick(v);
                SoundPlayer
                        .getInstance()
                        .playClickSound();
                // Records that the guide was handled under the "guide_memory" key, then closes the
                // dialog. Skip is only visible on step 1.
                Hawk.put("guide_memory", true);
                dismiss();
            }
        });

        toListImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickUtils.onViewClick(v);
                SoundPlayer
                        .getInstance()
                        .playClickSound();
                // Writes the same "guide_memory" flag as skip. This image is visible only on step
                // 5, where continue is INVISIBLE and skip is GONE.
                Hawk.put("guide_memory", true);
                dismiss();
            }
        });

        // Draws the initial page. With step at its default of 1, this shows note 1 and the skip
        // button.
        showStep(step);
    }

    public MemoryGuideDialog setContext(Context context) {
        this.context = context;
        init(context);
        return this;
    }

    /**
     * Each case shows exactly one of the five note layouts and hides the other four. Values
     * outside 1 to 5 change nothing. Case 3 does not set continue's visibility, so it keeps the
     * VISIBLE state left by step 2. Steps 4 and 5 switch the button text to guide_ok.
     */
    private void showStep(int step) {
        switch (step) {
            case 1: {
                note1Layout.setVisibility(View.VISIBLE);
                note2Layout.setVisibility(View.GONE);
                note3Layout.setVisibility(View.GONE);
                note4Layout.setVisibility(View.GONE);
                note5Layout.setVisibility(View.GONE);
                continueText.setVisibility(View.VISIBLE);
                continueText.setText(ResourceUtils.getString(R.string.guide_continue));
                skipText.setVisibility(View.VISIBLE);
                toListImage.setVisibility(View.GONE);
                // Builds the first note from two string resources with the stored nickname between
                // them. When "user_temp_nickname" is absent, the literal default is used instead.
                String note = ResourceUtils.getString(R.string.memory_guide_note)
                        + Hawk.get("user_temp_nickname", "念念")
                        + ResourceUtils.getString(R.string.memory_guide_note01);
                note1Text.setText(note);
                break;
            }
            case 2: {
                note1Layout.setVisibility(View.GONE);
                note2Layout.setVisibility(View.VISIBLE);
                note3Layout.setVisibility(View.GONE);
                note4Layout.setVisibility(View.GONE);
                note5Layout.setVisibility(View.GONE);
                continueText.setVisibility(View.VISIBLE);
                continueText.setText(ResourceUtils.getString(R.string.guide_continue));
                skipText.setVisibility(View.GONE);
                toListImage.setVisibility(View.GONE);
                break;
            }
            case 3: {
                note1Layout.setVisibility(View.GONE);
                note2Layout.setVisibility(View.GONE);
                note3Layout.setVisibility(View.VISIBLE);
                note4Layout.setVisibility(View.GONE);
                note5Layout.setVisibility(View.GONE);
                continueText.setText(ResourceUtils.getString(R.string.guide_continue));
                skipText.setVisibility(View.GONE);
                toListImage.setVisibility(View.GONE);
                break;
            }
            case 4: {
                note1Layout.setVisibility(View.GONE);
                note2Layout.setVisibility(View.GONE);
                note3Layout.setVisibility(View.GONE);
                note4Layout.setVisibility(View.VISIBLE);
                note5Layout.setVisibility(View.GONE);
                continueText.setVisibility(View.VISIBLE);
                continueText.setText(ResourceUtils.getString(R.string.guide_ok));
                skipText.setVisibility(View.GONE);
                toListImage.setVisibility(View.GONE);
                break;
            }
            case 5: {
                note1Layout.setVisibility(View.GONE);
                note2Layout.setVisibility(View.GONE);
                note3Layout.setVisibility(View.GONE);
                note4Layout.setVisibility(View.GONE);
                note5Layout.setVisibility(View.VISIBLE);
                continueText.setVisibility(View.INVISIBLE);
                skipText.setVisibility(View.GONE);
                toListImage.setVisibility(View.VISIBLE);
                continueText.setText(ResourceUtils.getString(R.string.guide_ok));
                break;
            }
        }
    }
}
