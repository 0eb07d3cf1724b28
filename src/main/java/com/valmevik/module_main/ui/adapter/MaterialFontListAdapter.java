/*
 * Lists locally stored fonts, showing each file name without its extension and a fixed sample
 * character in that font. A delete icon shows only in delete mode. Delete taps go to a
 * FontOperationListener with the row's position at tap time, and any removal is left to that
 * listener.
 */
package com.valmevik.module_main.ui.adapter;

import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.common.util.FontHelper;
import app.support.StorageUtils;
import app.util.ClickUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valmevik.module_main.R;
import com.valmevik.module_main.bean.LocalFont;

/**
 * @Package com.valmevik.module_main.ui.adapter
 * @Description: 素材管理-我的字体列表
 */
public class MaterialFontListAdapter extends BaseQuickAdapter<LocalFont, BaseViewHolder> {

    public Typeface currentTypeface;
    public boolean deleteMode = false;
    public FontOperationListener operationListener;

    /**
     * Set on every bind and read only as proof that at least one row has been bound.
     */
    public BaseViewHolder lastHolder;

    public MaterialFontListAdapter() {
        super(R.layout.item_material_managment_paint);
    }

    /**
     * Calls made before any row has been bound are ignored, so a delete mode requested that early
     * is lost.
     */
    public void setDeleteMode(boolean deleteMode) {
        if (lastHolder != null) {
            this.deleteMode = deleteMode;
            notifyDataSetChanged();
        }
    }

    public void setOnFontOperationListener(FontOperationListener operationListener) {
        this.operationListener = operationListener;
    }

    @Override
    public void convert(BaseViewHolder holder, LocalFont item) {
        lastHolder = holder;
        String fontName = item.getFontFile().getName();
        TextView mTvFontName = holder.getView(R.id.mTvFontName);
        TextView mTvTitle = holder.getView(R.id.mTvTitle);
        ImageView mIvDelete = holder.getView(R.id.mIvDelete);
        mIvDelete.setVisibility(deleteMode ? View.VISIBLE : View.GONE);
        // The font is loaded by file name on every bind and overwrites this field, so the field
        // holds the typeface of the last bound row. A null result leaves both text views on their
        // previous typeface.
        currentTypeface = FontHelper.Companion.loadFont(fontName);
        if (currentTypeface != null) {
            mTvFontName.setTypeface(currentTypeface);
            mTvTitle.setTypeface(currentTypeface);
        }
        mTvFontName.setText(StorageUtils.stripExtension(item.getFontFile().getName()));
        mTvTitle.setText("念");
        // A new listener is attached on every bind. It reads the position when tapped rather than
        // at bind time, so the reported index reflects where the row sits at the moment of the
        // tap.
        mIvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickUtils.onViewClicked(v);
                if (operationListener != null) {
                    operationListener.onDelete(holder.getPosition());
                }
            }
        });
    }

    public interface FontOperationListener {
        void onDelete(int position);
    }
}
