/*
 * Shows locally saved templates as thumbnails read from files, sized for two columns with a fixed
 * height-to-width ratio, and shows a delete icon on each row in delete mode. The width is computed
 * once from the screen width in the constructor and applied to every bound row. Delete taps go to
 * a TemplateOperationListener with the row's position.
 */
package com.valmevik.module_main.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.util.AppContextHolder;
import app.util.ClickUtils;
import base.util.ScreenHelper;
import com.bumptech.glide.Glide;
import app.display.DensityUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valmevik.module_main.R;
import com.valmevik.module_main.bean.TemplateLocalBean;

import java.io.File;

/**
 * @Package com.valmevik.module_main.ui.adapter
 * @Description: 素材管理
 */
public class MaterialManagementTemplateListAdapter extends BaseQuickAdapter<TemplateLocalBean, BaseViewHolder> {

    public int screenWidth;
    public int itemWidth;
    // 高：宽
    public float itemRatio = 1.8026316f;
    public TemplateOperationListener operationListener;
    public Boolean deleteMode = false;

    public BaseViewHolder lastHolder;

    public MaterialManagementTemplateListAdapter() {
        super(R.layout.item_material_management_template);
        screenWidth = ScreenHelper.getScreenWidth(AppContextHolder.getContext());
        // Subtracts 72dp of spacing and halves the rest. On a 1080-pixel screen at density 3, 72dp
        // is 216 pixels, giving (1080 − 216) / 2 = 432.
        itemWidth = (screenWidth - DensityUtils.dp2px(AppContextHolder.getContext(), 72)) / 2;
    }

    public void setDeleteMode(boolean deleteMode) {
        // As in the font list, calls made before any row has been bound are ignored, because
        // lastHolder is still null.
        if (lastHolder != null) {
            this.deleteMode = deleteMode;
            notifyDataSetChanged();
        }
    }

    public void setOnTemplateOperationListener(TemplateOperationListener operationListener) {
        this.operationListener = operationListener;
    }

    @Override
    public void convert(BaseViewHolder holder, TemplateLocalBean item) {
        lastHolder = holder;
        ImageView ivContent = holder.getView(R.id.iv_content);
        ImageView ivDelete = holder.getView(R.id.iv_delete);
        ivDelete.setVisibility(deleteMode ? View.VISIBLE : View.GONE);

        ViewGroup.MarginLayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        // With width 432 the height is 432 × 1.8026316 ≈ 778.7, truncated to 778 pixels.
        layoutParams.height = (int) (itemWidth * itemRatio);
        holder.itemView.setLayoutParams(layoutParams);

        // Loads from the local thumbnail path, and the large default image covers both loading and
        // a missing or unreadable file.
        Glide.with(mContext)
                .load(new File(item.getLocalThumb()))
                .apply(new com.bumptech.glide.request.RequestOptions()
                        .placeholder(R.drawable.main_default_image_big)
                        .error(R.drawable.main_default_image_big)).into(ivContent);
        ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickUtils.onViewClicked(v);
                if (operationListener != null) {
                    operationListener.onDelete(holder.getPosition());
                }
            }
        });
    }

    public interface TemplateOperationListener {
        void onDelete(int position);
    }
}
