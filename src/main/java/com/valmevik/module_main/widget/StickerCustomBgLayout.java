/*
 * Stacks background image cells vertically in a frame, giving each cell an index that getIndexForY
 * derives from a bean's center y, and keeps two maps keyed by that index: the image view and its
 * data bean. replaceViews rebuilds every cell, setViewsBeanList merges new cells over the current
 * ones, and addLocalBgView fills or refills one cell from a local file. removeBgView and
 * setBgAlpha edit one cell and keep both maps in step. One shared selectionBox child is moved over
 * the chosen cell by selectBg and raised above the images. setCellSize must be given a positive
 * height before the list loaders do anything.
 */
package com.valmevik.module_main.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import app.support.ApiServiceFactory;

import com.valmevik.module_main.R;
import com.valmevik.module_main.bean.edit.ConfigBean.ContentBean.ViewsBean;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StickerCustomBgLayout extends FrameLayout {

    /**
     * Both maps use the index from getIndexForY as key, and every method that changes one changes
     * the other with the same key.
     */
    public Map<Integer, ImageView> imageViews;
    public Map<Integer, ViewsBean> viewsBeans;
    /**
     * 每个格子的尺寸
     */
    public int cellWidth = 0;
    public int cellHeight = 0;

    public StickerCustomBgLayout.OnSelectedBgChangeListener selectedBgChangeListener;
    /**
     * 选中态背景框
     */
    public View selectionBox;
    /**
     * Index of the cell under the selection box, or -1 when it is hidden; selectBg ignores a
     * repeat of this index, so it must be reset through setSelectedBoxView(false) before the same
     * cell can be chosen again.
     */
    public int selectedIndex = -1;

    public StickerCustomBgLayout(@NonNull Context context) {
        this(context, null);
    }

    public StickerCustomBgLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StickerCustomBgLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        imageViews = new HashMap<>();
        viewsBeans = new HashMap<>();
        // Created once and re-added after each removeAllViews, so the same box instance lasts
        // across rebuilds.
        selectionBox = new View(getContext());
        addView(selectionBox);
    }

    public void setCellSize(int cellWidth, int cellHeight) {
        this.cellWidth = cellWidth;
        this.cellHeight = cellHeight;
    }

    /**
     * 替换现有View
     *
     * @param viewsBeanList
     */
    public void replaceViews(List<ViewsBean> viewsBeanList) {

        // With a zero height, getIndexForY would return -1 for every bean; the guard leaves the
        // existing views untouched instead.
        if (cellHeight <= 0 || viewsBeanList == null) return;
        removeAllViews();
        imageViews.clear();
        viewsBeans.clear();
        // removeAllViews also detached the selection box, so it is put back and deselected;
        // selectedIndex itself is left as it was.
        addView(selectionBox);
        selectionBox.setSelected(false);
        for (ViewsBean bean : viewsBeanList) {
            // With cellHeight 200, a center_y of 450 gives index 2 and a topMargin of 400. When
            // two beans map to the same index, both get image views, but the maps keep only the
            // later one.
            int pos = getIndexForY(bean.getCenter_y());
            ImageView imageView = new ImageView(getContext());
            imageView.setId(pos);
            LayoutParams params = new LayoutParams(cellWidth, cellHeight);
            params.topMargin = pos * cellHeight;
            // An alpha of 0 is treated as unset and leaves the view opaque rather than invisible.
            if (bean.getAlpha() != 0) {
                imageView.setAlpha(bean.getAlpha());
            }
            addView(imageView, params);
            imageViews.put(pos, imageView);
            viewsBeans.put(pos, bean);

            // A local file path wins over image_url; with neither, the cell stays blank but is
            // still registered in both maps.
            if (!TextUtils.isEmpty(bean.getLocalFilePath())) {
                Glide.with(this)
                        .asBitmap()
                        .load(new File(bean.getLocalFilePath()))
                        .into(imageView);
            } else if (!TextUtils.isEmpty(bean.getImage_url())) {
                Glide.with(this)
                        .asBitmap()
                        .load(ApiServiceFactory.createApiService(bean.getImage_url()))
                        .into(imageView);
            }
        }
    }

    /**
     * 在底部列表点击选择
     *
     * @param pos 从0开始
     */
    public void selectBg(int pos) {

        // The box moves even when the cell has no image yet, and the listener then gets alpha 1.
        if (selectedIndex == pos) return;
        ImageView imageView = imageViews.get(pos);
        updateSelectionBox(pos);
        if (selectedBgChangeListener != null)
            selectedBgChangeListener.onBgSelected(pos, imageView != null ? imageView.getAlpha() : 1f);
    }

    /**
     * 是否已有该区域的背景
     *
     * @param pos
     * @return
     */
    public boolean hasBgView(int pos) {

        return imageViews.containsKey(pos);
    }

    /**
     * 获取所有区域的背景数据
     *
     * @return
     */
    public List<ViewsBean> getBgViewData() {

        // Returns a new list, so callers can change it without touching the maps; its order is
        // whatever the HashMap yields, not cell order.
        return new ArrayList<>(viewsBeans.values());
    }

    public void setOnSelectedBgChangeListener(StickerCustomBgLayout.OnSelectedBgChangeListener listener) {

        selectedBgChangeListener = listener;
    }

    /**
     * 移除背景图片
     *
     * @param pos
     */
    public void removeBgView(int pos) {

        // Hides the selection box and clears selectedIndex, whichever cell was selected.
        if (imageViews.containsKey(pos) && viewsBeans.containsKey(pos)) {
            ImageView imageView = imageViews.get(pos);
            removeView(imageView);
            imageViews.remove(pos);
            viewsBeans.remove(pos);
            setSelectedBoxView(false);
        }
    }

    /**
     * 设置透明度
     *
     * @param pos
     * @param alpha
     */
    public void setBgAlpha(int pos, float alpha) {
        if (imageViews.containsKey(pos) && viewsBeans.containsKey(pos)) {
            ImageView imageView = imageViews.get(pos);
            imageView.setAlpha(alpha);
            // Alpha goes to both the view and its bean, so getBgViewData reports the new value.
            viewsBeans.get(pos).setAlpha(alpha);
        }
    }

    /**
     * 添加本地图片
     *
     * @param y
     * @param filePath
     */
    public void addLocalBgView(float y, String filePath) {

        // An empty or null path does nothing.
        if (TextUtils.isEmpty(filePath)) return;
        int curPos = getIndexForY(y);

        // An occupied cell keeps its view, bean and alpha; only the image source changes, and
        // image_url is blanked so the bean points only at the local file.
        if (imageViews.containsKey(curPos) && viewsBeans.containsKey(curPos)) {

            ImageView curImageView = imageViews.get(curPos);
            viewsBeans.get(curPos).setImage_url("");
            viewsBeans.get(curPos).setLocalFilePath(filePath);
            Glide.with(this)
                    .asBitmap()
                    .load(new File(filePath))
                    .into(curImageView);
            return;
        }

        // The stored center_y is the given y, which maps back to this same cell through
        // getIndexForY on a later reload.
        ViewsBean bean = new ViewsBean();
        bean.setAlpha(1f);
        bean.setLocalFilePath(filePath);
        bean.setCenter_x(cellWidth / 2f);
        bean.setCenter_y(y);
        bean.setWidth(cellWidth);
        bean.setHeight(cellHeight);
        bean.setType(3);
        ImageView imageView = new ImageView(getContext());
        imageView.setId(curPos);
        LayoutParams params = new LayoutParams(cellWidth, cellHeight);
        params.topMargin = curPos * cellHeight;
        addView(imageView, params);
        Glide.with(this)
                .asBitmap()
                .load(new File(filePath))
                .into(imageView);
        imageViews.put(curPos, imageView);
        viewsBeans.put(curPos, bean);
    }

    /**
     * 覆盖添加数据
     *
     * @param viewsBeanList
     */
    public void setViewsBeanList(List<ViewsBean> viewsBeanList) {

        // Unlike replaceViews, this adds on top of the current children without clearing them. A
        // bean for an occupied cell replaces that cell's image view and map entries.
        if (cellHeight <= 0 || viewsBeanList == null) return;

        // The selection box is not touched here, so it keeps its place and its selected state.
        for (ViewsBean bean : viewsBeanList) {
            int pos = getIndexForY(bean.getCenter_y());
            ImageView imageView = new ImageView(getContext());
            imageView.setId(pos);
            LayoutParams params = new LayoutParams(cellWidth, cellHeight);
            params.topMargin = pos * cellHeight;
            if (bean.getAlpha() != 0) {
                imageView.setAlpha(bean.getAlpha());
            }
            ImageView oldImageView = imageViews.get(pos);
            if (oldImageView != null) {
                removeView(oldImageView);
            }
            addView(imageView, params);
            imageViews.put(pos, imageView);
            viewsBeans.put(pos, bean);
            if (!TextUtils.isEmpty(bean.getLocalFilePath())) {

                Glide.with(this)
                        .asBitmap()
                        .load(new File(bean.getLocalFilePath()))
                        .into(imageView);
                continue;
            }
            if (!TextUtils.isEmpty(bean.getImage_url())) {
                Glide.with(this)
                        .asBitmap()
                        .load(ApiServiceFactory.createApiService(bean.getImage_url()))
                        .into(imageView);
            }
        }
    }

    /**
     * 计算y坐标位于第几个区域
     * 5个区域，0-4，不在区域内返回-1
     *
     * @param yPos
     * @return
     */
    public int getIndexForY(float yPos) {
        int index;
        // Bounds are exclusive and there are five bands: with cellHeight 100, y 100 returns -1, y
        // 101 returns 1, and anything at 0 or below or at 500 or above returns -1.
        if (yPos > 0 && yPos < cellHeight) {
            index = 0;
        } else if (yPos > cellHeight && yPos < cellHeight * 2) {
            index = 1;
        } else if (yPos > cellHeight * 2 && yPos < cellHeight * 3) {
            index = 2;
        } else if (yPos > cellHeight * 3 && yPos < cellHeight * 4) {
            index = 3;
        } else if (yPos > cellHeight * 4 && yPos < cellHeight * 5) {
            index = 4;
        } else {
            index = -1;
        }
        return index;
    }

    public void setSelectedBoxView(boolean show) {

        selectionBox.setSelected(show);
        // Raising the box keeps it above image views that were added after it.
        selectionBox.bringToFront();
        if (!show) selectedIndex = -1;
    }

    private void updateSelectionBox(int pos) {

        // Index 0, and any negative index, gets a different background drawable from every higher
        // index.
        if (pos > 0) {
            selectionBox.setBackgroundResource(R.drawable.edit_bg_img_item_all_selector);
        } else {
            selectionBox.setBackgroundResource(R.drawable.edit_bg_img_item_other_selector);
        }
        LayoutParams selectionParams = new LayoutParams(cellWidth, cellHeight);
        selectionParams.topMargin = cellHeight * pos;
        selectionBox.setLayoutParams(selectionParams);
        selectedIndex = pos;
        setSelectedBoxView(true);
    }

    /**
     * Called by selectBg with the new index and that cell's current view alpha.
     */
    public interface OnSelectedBgChangeListener {
        void onBgSelected(int index, float alpha);
    }
}
