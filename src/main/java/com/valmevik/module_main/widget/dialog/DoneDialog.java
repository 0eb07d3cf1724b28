/*
 * Subclass of EditDoneDialog whose builder(), setData() and show() each return the dialog, so
 * calls can be chained. builder() must run before show so that the confirm listener exists.
 */
package com.valmevik.module_main.widget.dialog;

import android.app.Activity;

import app.edit.background.EditDoneDialog;

import com.valmevik.module_main.bean.CreateHandBook;
import com.valmevik.module_main.bean.ShouZhangBookBean;
import com.valmevik.module_main.manager.LiveDataBus;

import java.util.List;

/**
 * Finish dialog for a new page (no published page behind it): EditDoneDialog with a builder-style
 * API, whose OK hands the page's details to EditHomeActivity on LiveDataBus's CRATE_HAND_BOOK.
 */
public class DoneDialog extends EditDoneDialog {

    public DoneDialog(Activity activity) {
        super(activity, null);
    }

    public DoneDialog builder() {
        build();
        // Fills CreateHandBook from the clicked bookId and title together with the dialog's
        // weather, mood and date fields, leaving the other slots null. setValue needs the main
        // thread, which is where click handlers run.
        okView.setOnClickConfirmListener((bookId, title, mode) -> LiveDataBus.get().with("CRATE_HAND_BOOK", CreateHandBook.class)
                .setValue(new CreateHandBook(title, weather, mood, bookId, null, null, date, null, null)));
        return this;
    }

    public DoneDialog setData(List<ShouZhangBookBean> books) {
        setBookList(books);
        return this;
    }

    @Override
    public DoneDialog show() {
        super.show();
        return this;
    }
}
