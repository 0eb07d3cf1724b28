/*
 * Holds a title field, a list of books to save into, and a confirm button inflated from a layout.
 * bindBooks marks one book as selected, the first one if no id is given. A tap on a list item
 * makes that book the only one selected and records its id and its mode. Confirm trims the title
 * and shows a prompt toast if it is empty. Otherwise it passes the selected id, the title and the
 * mode to the listener and logs an event.
 */
package com.valmevik.module_main.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.util.ClickUtils;
import app.util.EventUtils;
import app.util.ToastUtils;
import app.display.DensityUtils;

import com.valmevik.module_main.R;
import com.valmevik.module_main.bean.ShouZhangBookBean;
import com.valmevik.module_main.ui.adapter.EditDoneHandBookListAdapter;

import java.util.List;

public class OKView extends LinearLayout {

    public EditText titleEdit;
    public TextView dismissButton;
    public RecyclerView handBookRecycler;
    public ShouZhangBookBean selectedBook;
    public Context context;
    public OnConfirmListener confirmListener;
    /**
     * Empty until bindBooks gets a non-empty list or the user taps a book.
     */
    public String selectedId = "";
    public EditDoneHandBookListAdapter adapter;
    /**
     * Set only when a book is tapped; stays null if the user confirms without tapping.
     */
    public BookMode mode;

    public OKView(Context context) {
        super(context);
        this.context = context;
        initView(context);
    }

    /**
     * Sets the select flag directly on the given beans; any existing flags are left as they are.
     * When an id is given, every book with that id is flagged. An empty or null list still reaches
     * the adapter, and selectedId keeps its old value.
     */
    public void bindBooks(List<ShouZhangBookBean> bookList, String selectedId) {
        if (bookList != null && bookList.size() > 0) {
            if (TextUtils.isEmpty(selectedId)) {
                this.selectedId = bookList.get(0).getId();
                bookList.get(0).setIs_select(true);
            } else {
                this.selectedId = selectedId;
                for (int i = 0; i < bookList.size(); i++) {
                    if (selectedId.equals(bookList.get(i).getId())) {
                        bookList.get(i).setIs_select(true);
                    }
                }
            }
        }
        adapter.setNewData(bookList);
        if (handBookRecycler != null) {
            LayoutParams params = (LayoutParams) handBookRecycler.getLayoutParams();
            // With two or fewer books the list gets a fixed width of 220dp; otherwise its existing
            // width is kept.
            if (adapter.getData().size() <= 2)
                params.width = DensityUtils.dp2px(context, 220);
            handBookRecycler.setLayoutParams(params);
        }
    }

    public void setDefaultTitle(String title) {
        titleEdit.setText(title);
        // Puts the cursor after the text; title must not be null.
        titleEdit.setSelection(title.length());
    }

    public void setOnClickConfirmListener(OnConfirmListener listener) {
        this.confirmListener = listener;
    }

    public OKView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView(context);
    }

    public OKView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView(context);
    }

    public void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.edit_done_layout_ok, null);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        dismissButton = view.findViewById(R.id.tvDismissDialog);
        titleEdit = view.findViewById(R.id.et_title);
        handBookRecycler = view.findViewById(R.id.mRvHandBook);
        adapter = new EditDoneHandBookListAdapter();
        handBookRecycler.setAdapter(adapter);
        dismissButton.setOnClickListener(view1 -> {
            ClickUtils.handleClick(view1);
            // Trimmed, so a title of only spaces is treated as empty.
            String title = titleEdit.getText().toString().trim();
            if (TextUtils.isEmpty(title)) {
                ToastUtils.show("请输入手帐标题");
            } else {
                if (confirmListener != null) {
                    confirmListener.onConfirm(selectedId, title, mode);
                }
                EventUtils.trackEvent("complete_ok");
            }
        });
        adapter.setOnItemClickListener((adapter, view1, position) -> {
            selectedBook = this.adapter.getItem(position);
            selectedId = selectedBook.getId();
            // All flags are cleared before the tapped book is set, so only one book in the
            // adapter's data stays selected.
            for (ShouZhangBookBean bookBean : this.adapter.getData()) {
                bookBean.setIs_select(false);
            }
            selectedBook.setIs_select(true);
            // Type 1 maps to public; every other type maps to private.
            mode = selectedBook.getType() == 1 ? BookMode.MODE_PUBLIC : BookMode.MODE_PRIVATE;
            // All rows are refreshed so the previously selected book loses its highlight.
            this.adapter.notifyItemRangeChanged(0, this.adapter.getData().size());
        });
        addView(view, params);


    }

    public interface OnConfirmListener {

        void onConfirm(String bookId, String title, BookMode mode);

    }

    public enum BookMode {
        MODE_PRIVATE,        // 不公开
        MODE_PUBLIC         // 公开
    }
}
