/*
 * Lets the user enter or edit a name: confirm trims the input, shows a toast when it is empty and
 * otherwise passes it to the listener and dismisses, while a text watcher keeps a counter label in
 * the form length/10 current. setName pre-fills the field and counter and needs initView to have
 * run, since the views are assigned only there.
 */
package app.dialog3;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.ToastUtils;
import app.dialog2.BaseDialog;
import app.support.SoundPlayer;

import com.valmevik.module_main.R;

public class BookNameDialog extends BaseDialog {

    private ImageView closeButton;
    private EditText nameInput;
    private TextView calcText;
    private TextView confirmButton;

    private BookNameListener listener;
    private Context context;

    @Override
    public int getLayoutId() {
        return R.layout.main_dialog_shouzhang_book_name;
    }

    @Override
    public void initView() {
        closeButton = getContentView().findViewById(R.id.iv_dismiss_dialog);
        nameInput = getContentView().findViewById(R.id.et_name);
        calcText = getContentView().findViewById(R.id.tv_calculate);
        confirmButton = getContentView().findViewById(R.id.tv_confirm);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SoundPlayer.getInstance().playSound(2);
                dismiss();
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SoundPlayer.getInstance().playClickSound();
                // Trimming means input made only of spaces counts as empty and gets the toast.
                String name = nameInput.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    ToastUtils.show("请输入名称~");
                } else {
                    // The listener receives the trimmed name before the dialog closes.
                    listener.onNameChanged(name);
                    dismiss();
                }
            }
        });

        nameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Counts the trimmed text, so leading and trailing spaces do not raise the count,
                // e.g. " ab " shows 2/10; nothing in this class enforces the 10.
                int inputLength = nameInput.getText().toString().trim().length();
                String calc = inputLength + "/10";
                calcText.setText(calc);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * Puts the cursor at the end of the new text and writes the counter from the given name's
     * length, e.g. "ab" gives 2/10.
     */
    public BookNameDialog setName(String name) {
        nameInput.setText(name);
        nameInput.setSelection(name.length());
        String calc = name.length() + "/10";
        calcText.setText(calc);
        return this;
    }

    /**
     * Stores the context and runs the base init; returns this for chaining with setListener and
     * setName.
     */
    public BookNameDialog withContext(Context context) {
        this.context = context;
        init(context);
        return this;
    }

    public BookNameDialog setListener(BookNameListener listener) {
        this.listener = listener;
        return this;
    }

    public interface BookNameListener {
        void onNameChanged(String name);
    }
}
