/*
 * Bottom sheet that lists background categories in one list and the backgrounds of the chosen
 * category in a 4-column grid. build creates the views, adapters and dialog, so it must run before
 * setCategories, setBacItems or show. Choosing a category marks it alone as chosen, empties the
 * grid and reports its id to categoryListener. The grid stays empty until setBacItems fills it.
 * Set categoryListener before setCategories, which reports the first category. Picking a
 * background passes the item to bacListener. The sheet peeks at half the screen height, and
 * expanding it reveals the extra container.
 */
package app.edit.background;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ScreenUtils;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.valmevik.module_main.R;
import com.valmevik.module_main.bean.BacBean;
import com.valmevik.module_main.bean.BacCategoryBean;
import com.valmevik.module_main.ui.adapter.BacAdapter;
import com.valmevik.module_main.ui.adapter.BacCategoryAdapter;

import java.util.List;

public class BackgroundDialog {

    public BottomSheetDialog dialog;
    public ImageView pullIcon;
    public RelativeLayout moreBacRoot;
    public LinearLayout moreBacContainer;
    public BacAdapter bacAdapter;
    public BacCategoryAdapter categoryAdapter;

    public CategorySelectListener categoryListener;
    public BacSelectListener bacListener;
    public Context context;


    public BackgroundDialog(Context context) {
        this.context = context;
    }

    public BackgroundDialog build() {
        View view = LayoutInflater.from(context).inflate(R.layout.edit_background_layout, null);
        pullIcon = view.findViewById(R.id.ivPull);
        moreBacRoot = view.findViewById(R.id.rlMoreBac);
        moreBacContainer = view.findViewById(R.id.llMoreBac);
        RecyclerView bacRecyclerview = view.findViewById(R.id.rvBac);
        RecyclerView categoryRecyclerView = view.findViewById(R.id.rvCategory);
        bacRecyclerview.setLayoutManager(new GridLayoutManager(context, 4));
        categoryRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        bacAdapter = new BacAdapter();
        categoryAdapter = new BacCategoryAdapter();
        bacRecyclerview.setAdapter(bacAdapter);
        categoryRecyclerView.setAdapter(categoryAdapter);
        // Only clicks on a row's root view count, and clicks on other child views are ignored.
        categoryAdapter.setOnItemChildClickListener((adapter, view1, position) -> {
            if (view1.getId() == R.id.layoutRoot) {
                BacCategoryBean.BacCategoryListBean bacCategoryListBean = categoryAdapter.getData().get(position);
                // Clearing every flag first leaves exactly one category chosen.
                for (BacCategoryBean.BacCategoryListBean listBean : categoryAdapter.getData()) {
                    listBean.setChoosed(false);
                }
                categoryAdapter.getData().get(position).setChoosed(true);
                categoryAdapter.notifyDataSetChanged();
                // Empties the grid right away, so the previous category's items do not stay until
                // setBacItems supplies new ones.
                bacAdapter.getData().clear();
                bacAdapter.notifyDataSetChanged();
                if (categoryListener != null) {
                    categoryListener.onCategorySelected(bacCategoryListBean.getId());
                }
            }
        });

        bacAdapter.setOnItemChildClickListener((adapter, view1, position) -> {
            if (view1.getId() == R.id.layoutRoot) {
                BacBean.BacItemBean bacItemBean = bacAdapter.getData().get(position);
                if (bacListener != null) {
                    bacListener.onBacSelected(bacItemBean);
                }
            }
        });

        dialog = new BottomSheetDialog(context, R.style.edit_sheetCustomDialogStyle);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.edit_dialog_bottom_animStyle);
        // The behavior is attached to the parent that setContentView wrapped the view in, so this
        // line must come after setContentView.
        BottomSheetBehavior behavior = BottomSheetBehavior.from((View) view.getParent());
        // On a screen 2000 px tall, the collapsed sheet shows 1000 px.
        behavior.setPeekHeight(ScreenUtils.getScreenHeight() / 2);
        behavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                // Only the expanded and collapsed states are handled. Dragging and settling leave
                // the container and icon as they were.
                if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                    moreBacContainer.setVisibility(View.VISIBLE);
                    pullIcon.setImageResource(R.drawable.edit_not_can_pull);
                } else if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                    moreBacContainer.setVisibility(View.INVISIBLE);
                    pullIcon.setImageResource(R.drawable.edit_can_pull);
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {


            }
        });
        // Toggles between collapsed and expanded, and ignores taps while the sheet is in any other
        // state.
        pullIcon.setOnClickListener(v -> {
            if (behavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            } else if (behavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
                behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        });

        // Clicking this area closes the dialog only while the sheet is collapsed. When it is
        // expanded, the click does nothing.
        moreBacRoot.setOnClickListener(v -> {
            if (behavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
                dialog.dismiss();
            }
        });

        return this;

    }

    public BackgroundDialog setCategories(List<BacCategoryBean.BacCategoryListBean> categories) {
        // A null or empty list is ignored, and the adapter keeps its previous data.
        if (categories != null && categories.size() > 0) {
            // The first category is marked chosen and reported before the adapter receives the
            // list, so its items are requested without any tap.
            categories.get(0).setChoosed(true);
            if (categoryListener != null) {
                categoryListener.onCategorySelected(categories.get(0).getId());
            }
            categoryAdapter.setNewData(categories);
        }
        return this;
    }

    public BackgroundDialog show() {
        dialog.show();
        return this;
    }

    public BackgroundDialog setBacItems(List<BacBean.BacItemBean> items) {
        // A null or empty list leaves the current grid as it is instead of clearing it.
        if (items != null && items.size() > 0) {
            bacAdapter.getData().clear();
            bacAdapter.addData(items);
        }
        return this;
    }

    public BackgroundDialog setCategoryListener(CategorySelectListener listener) {
        categoryListener = listener;
        return this;
    }

    public BackgroundDialog setBacListener(BacSelectListener listener) {
        bacListener = listener;
        return this;
    }

    public interface BacSelectListener {
        void onBacSelected(BacBean.BacItemBean bacItemBean);
    }

    public interface CategorySelectListener {
        void onCategorySelected(String categoryId);
    }

}
