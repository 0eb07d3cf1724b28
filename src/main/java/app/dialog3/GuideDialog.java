/*
 * Walks a first-launch guide through five pages of a single layout, showing one page at a time.
 * The step field counts Continue taps, and updateStepViews draws whichever page a number names.
 * Skip, Done and Continue share the preferences keys for the nickname and the first-open flag.
 * Skip and the final Continue tap both dismiss the dialog, clear the first-open flag and call the
 * optional finish listener.
 */
package app.dialog3;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.dialog2.BaseDialog;
import app.prefs.SpUtils;
import app.support.SoundPlayer;
import app.util.ClickUtils;
import app.util.ResourceUtils;
import app.util.ToastUtils;
import base.util.KeyboardHelper;

import com.valmevik.module_main.R;

public class GuideDialog extends BaseDialog {
    private Context context;
    /**
     * Starts at 1 and only goes up through Continue taps. Done shows page 5 without changing it,
     * so it stays at 4 there.
     */
    private int step = 1;
    private RelativeLayout step1Layout;
    private RelativeLayout step2Layout;
    private RelativeLayout step3Layout;
    private RelativeLayout step4Layout;
    private RelativeLayout step5Layout;
    private TextView note5Text;
    private EditText nicknameInput;
    private TextView doneText;
    private TextView skipText;
    private TextView continueText;
    private OnFinishListener finishListener;
    @Override
    public int getLayoutId() {
        return R.layout.main_dialog_guide;
    }

    @Override
    public void initView() {
        step1Layout = getContentView().findViewById(R.id.rl_note01);
        step2Layout = getContentView().findViewById(R.id.rl_note02);
        step3Layout = getContentView().findViewById(R.id.rl_note03);
        step4Layout = getContentView().findViewById(R.id.rl_note04);
        step5Layout = getContentView().findViewById(R.id.rl_note05);
        note5Text = getContentView().findViewById(R.id.tv_note05);

        nicknameInput = getContentView().findViewById(R.id.et_nickname);
        doneText = getContentView().findViewById(R.id.tv_done);
        skipText = getContentView().findViewById(R.id.tv_skip);
        continueText = getContentView().findViewById(R.id.tv_continue);

        continueText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickUtils.onViewClicked(v);
                SoundPlayer.getInstance().playClickSound();
                // Increments before the check, so the tap that reaches 5 both shows page 5 and
                // closes the guide. For example, after Done the field is still 4. The next
                // Continue tap makes it 5, which finishes the guide.
                step++;
                updateStepViews(step);
                if (step == 5) {
                    dismiss();
                    // Writing false marks the guide as seen; the same write happens on Skip.
                    SpUtils.put("is_first_open", false);
                    if (finishListener != null) {
                        finishListener.onFinish();
                    }
                }
            }
        });

        skipText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickUtils.onViewClicked(v);
                SoundPlayer.getInstance().playClickSound();
                // Skipping stores a fixed default nickname, the same value page 5 falls back to
                // when none is saved.
                SpUtils.put("user_temp_nickname", "念念");
                dismiss();
                SpUtils.put("is_first_open", false);
                if (finishListener != null) {
                    finishListener.onFinish();
                }
            }
        });

        doneText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickUtils.onViewClicked(v);
                SoundPlayer.getInstance().playClickSound();
                String nickname = nicknameInput.getText().toString().trim();

                // The input is trimmed first, so whitespace-only input counts as empty. The dialog
                // then shows a toast and stays on the current page.
                if (TextUtils.isEmpty(nickname)) {
                    ToastUtils.show("请先输入你的姓名哦～");
                    return;
                }

                // The saved nickname is read back by case 5 to build the closing message.
                SpUtils.put("user_temp_nickname", nickname);
                // Shows page 5 directly and leaves the step field alone, so the guide only
                // finishes on the next Continue tap.
                updateStepViews(5);
            }
        });

        updateStepViews(step);
    }

    // Shows only the page of the given guide step and adjusts the buttons for it
    private void updateStepViews(int step) {
        // Each case sets every page's visibility explicitly, so any step can be drawn from any
        // earlier state. A number outside 1 to 5 changes nothing.
        switch (step) {
            case 1:
                step1Layout.setVisibility(View.VISIBLE);
                step2Layout.setVisibility(View.GONE);
                step3Layout.setVisibility(View.GONE);
                step4Layout.setVisibility(View.GONE);
                step5Layout.setVisibility(View.GONE);

                continueText.setVisibility(View.VISIBLE);
                continueText.setText(ResourceUtils.getString(R.string.guide_continue));
                skipText.setVisibility(View.VISIBLE);
                break;
            case 2:
                step1Layout.setVisibility(View.GONE);
                step2Layout.setVisibility(View.VISIBLE);
                step3Layout.setVisibility(View.GONE);
                step4Layout.setVisibility(View.GONE);
                step5Layout.setVisibility(View.GONE);

                continueText.setVisibility(View.VISIBLE);
                continueText.setText(ResourceUtils.getString(R.string.guide_continue));
                skipText.setVisibility(View.GONE);
                break;
            case 3:
                step1Layout.setVisibility(View.GONE);
                step2Layout.setVisibility(View.GONE);
                step3Layout.setVisibility(View.VISIBLE);
                step4Layout.setVisibility(View.GONE);
                step5Layout.setVisibility(View.GONE);

                // Continue's visibility is not set here; it keeps the VISIBLE state left by step
                // 2.
                continueText.setText(ResourceUtils.getString(R.string.guide_continue));
                skipText.setVisibility(View.GONE);
                break;
            case 4:
                KeyboardHelper.hideKeyboard(nicknameInput);
                step1Layout.setVisibility(View.GONE);
                step2Layout.setVisibility(View.GONE);
                step3Layout.setVisibility(View.GONE);
                step4Layout.setVisibility(View.VISIBLE);
                step5Layout.setVisibility(View.GONE);

                // INVISIBLE hides Continue on the name page but keeps its space in the layout, so
                // the user has to go forward through Done.
                continueText.setVisibility(View.INVISIBLE);
                skipText.setVisibility(View.GONE);
                break;
            case 5:
                // Closes the keyboard the user may have opened on the name page before the final
                // page appears.
                KeyboardHelper.hideKeyboard(nicknameInput);
                step1Layout.setVisibility(View.GONE);
                step2Layout.setVisibility(View.GONE);
                step3Layout.setVisibility(View.GONE);
                step4Layout.setVisibility(View.GONE);
                step5Layout.setVisibility(View.VISIBLE);

                continueText.setVisibility(View.VISIBLE);
                continueText.setText(ResourceUtils.getString(R.string.guide_ok));
                skipText.setVisibility(View.GONE);

                // Uses the saved nickname, or the same default as Skip when none is stored,
                // followed by a string resource.
                String nickname = SpUtils.get("user_temp_nickname", "念念") + ResourceUtils.getString(R.string.guide_note04);
                note5Text.setText(nickname);
                break;
        }
    }

    /**
     * Stores the context and prepares the dialog, returning it so the caller can chain
     * setOnFinishListener.
     */
    public GuideDialog show(Context context) {
        this.context = context;
        init(context);
        disableCancel(false);
        setSoftInputAdjust(true);
        return this;
    }

    public GuideDialog setOnFinishListener(OnFinishListener listener) {
        finishListener = listener;
        return this;
    }

    public interface OnFinishListener {
        void onFinish();
    }
}
