package com.valmevik.module_main.widget.dialog;

import android.app.Activity;

import app.edit.background.EditDoneDialog;

import com.valmevik.module_main.bean.ShouZhangBookBean;

import java.util.List;

/**
 * Finish dialog for a new page (no published page behind it): EditDoneDialog with a builder-style
 * API.
 */
public class DoneDialog extends EditDoneDialog {

    public DoneDialog(Activity activity) {
        super(activity, null);
    }

    public DoneDialog builder() {
        build();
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
