/*
 * Builds a bottom sheet that edits the text style of one ConfigBean.ContentBean.ViewsBean in place
 * and reports each change through ViewsChangeListener. createDialog must run first, because it
 * inflates the layouts, fills every view field, wires the handlers and shows the sheet. bindViews
 * must run next, before the user taps anything, because each handler reads and writes selectedView
 * directly. After each edit, the handlers write the new value into the bean, refresh the matching
 * label or icon, and then call onViewsChanged. Font items come in through setFontList, and tapping
 * a missing font starts an OkGo file download whose progress is stored on the item and pushed to
 * TextFontAdapter as partial updates.
 */
package app.dialog3;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.support.StorageUtils;
import app.util.PermissionUtils;
import app.util.ToastUtils;
import app.main.config.TextColors;

import com.blankj.utilcode.util.FileUtils;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.valmevik.module_main.R;
import com.valmevik.module_main.bean.FontBean;
import com.valmevik.module_main.bean.TextColorBean;
import com.valmevik.module_main.bean.edit.ConfigBean;
import com.valmevik.module_main.ui.adapter.TextColorAdapter;
import com.valmevik.module_main.ui.adapter.TextFontAdapter;

import java.io.File;
import java.util.List;

/*
 *  本质上不是Dialog，只是BottomSheet
 */
public class TextStyleDialog {
    /**
     * Stays null until createDialog runs, which is why isDialogShowing checks for null first.
     */
    public BottomSheetDialog dialog; // BottomSheetDialog
    public RelativeLayout editRoot;  // 完成
    public TextView dismissButton;   // 关闭
    public TextView transparencyText;// 透明度
    public TextView textSpaceText;   // 字间距
    public ImageView textSpaceDecButton; // 字间距-
    public ImageView textSpaceIncButton; // 字间距+
    public TextView lineSpaceText;   // 行间距
    public TextView fontSizeText;    // 字体大小
    public ImageView fontSizeIncButton; //字体大小+
    public ImageView fontSizeDecButton; //字体大小-
    public TextView alignLeftText;   // 左对齐
    public TextView alignRightText;  // 右对齐
    public TextView alignCenterText; // 中对齐
    public TextView boldText;        // 加粗
    public TextView shadowText;      // 阴影
    public ImageView keyboardSubButton;
    public ImageView fontSubButton;
    public ImageView styleSubButton;
    public ImageView alignSubButton;
    /**
     * Each of the three panels is inflated without a parent, and only one of them is placed inside
     * container at a time.
     */
    public View fontStylePanel;
    public View colorStylePanel;
    public View alignStylePanel;

    public ImageView fontButton;
    public ImageView colorButton;
    public ImageView alignButton;
    public RelativeLayout container;
    public SeekBar alphaSeekBar;     // 透明度SeekBar

    public Context context;
    public TextColorAdapter colorAdapter;
    public TextFontAdapter fontAdapter;
    public ImageView lineSpaceIncButton;
    public ImageView lineSpaceDecButton;
    public TextStyleDialog outer;
    /**
     * The bean being edited, assigned only in bindViews; handlers change its fields directly
     * rather than working on a copy.
     */
    public ConfigBean.ContentBean.ViewsBean selectedView;
    /**
     * Optional callback; most handlers skip the call when it is null, but the two font size
     * buttons call it without checking.
     */
    public ViewsChangeListener changeListener;

    public TextStyleDialog(Context context) {
        this.context = context;
    }

    public TextStyleDialog createDialog() {
        // Inflating with a null root leaves the views detached, so the panels can later be added
        // to container and the sheet root can be passed to setContentView.
        View bottomSheetView = LayoutInflater.from(context).inflate(R.layout.edit_text_style_layout, null);
        fontStylePanel = LayoutInflater.from(context).inflate(R.layout.edit_text_style_font_style, null);
        colorStylePanel = LayoutInflater.from(context).inflate(R.layout.edit_text_style_color_style, null);
        alignStylePanel = LayoutInflater.from(context).inflate(R.layout.edit_duiqifangshi_text_style, null);

        //Cancel button
        dismissButton = (TextView) bottomSheetView.findViewById(R.id.tv_dismissDialog);

        // These markers show which bottom tab is active; hideSubPanels hides all of them and each
        // tab handler then makes one visible.
        keyboardSubButton = (ImageView) bottomSheetView.findViewById(R.id.iv_jianpan_sub);
        fontSubButton = (ImageView) bottomSheetView.findViewById(R.id.iv_ziti_sub);
        styleSubButton = (ImageView) bottomSheetView.findViewById(R.id.iv_yangshi_sub);
        alignSubButton = (ImageView) bottomSheetView.findViewById(R.id.iv_duiqifangshi_sub);

        editRoot = (RelativeLayout) bottomSheetView.findViewById(R.id.rlEdit);

        // bottomSheetView布局中的底部界面 字体 颜色 对齐
        fontButton = (ImageView) bottomSheetView.findViewById(R.id.ivFont);
        colorButton = (ImageView) bottomSheetView.findViewById(R.id.iv_textColor);
        alignButton = (ImageView) bottomSheetView.findViewById(R.id.ivAlignment);
        fontSizeIncButton = (ImageView) bottomSheetView.findViewById(R.id.ivFontSizeInc);
        fontSizeDecButton = (ImageView) bottomSheetView.findViewById(R.id.ivFontSizeDes);
        fontSizeText = (TextView) bottomSheetView.findViewById(R.id.tvFontSize);
        // The opacity seek bar sits in the colour panel, not in the sheet root.
        alphaSeekBar = (SeekBar) colorStylePanel.findViewById(R.id.seekBar);

        // 字体 颜色 对齐布局
        container = (RelativeLayout) bottomSheetView.findViewById(R.id.rl_container);

        // ----------------------------------------------- bottomSheetView
        // 更换字体
        fontButton.setOnClickListener(v -> {
            // Switching tabs works in three steps: hide every marker, show this tab's marker, then
            // replace the container content with this tab's panel.
            hideSubPanels();
            fontSubButton.setVisibility(View.VISIBLE);
            // The container is cleared before adding, because Android throws when addView gets a
            // view that already has a parent, such as this panel when it is shown a second time.
            container.removeAllViews();
            container.addView(fontStylePanel);
        });
        // 更换颜色
        colorButton.setOnClickListener(v -> {
            hideSubPanels();
            styleSubButton.setVisibility(View.VISIBLE);
            container.removeAllViews();
            container.addView(colorStylePanel);
        });
        // 对齐方式
        alignButton.setOnClickListener(v -> {
            hideSubPanels();
            alignSubButton.setVisibility(View.VISIBLE);
            container.removeAllViews();
            container.addView(alignStylePanel);
        });

        // ----------------------------------------------- alignStyleLayout
        alignLeftText = (TextView) alignStylePanel.findViewById(R.id.tv_leftAlign);
        alignCenterText = (TextView) alignStylePanel.findViewById(R.id.tv_center);
        alignRightText = (TextView) alignStylePanel.findViewById(R.id.tv_rightAlignment);

        textSpaceText = (TextView) alignStylePanel.findViewById(R.id.tvTextSpaceNumber);
        textSpaceDecButton = (ImageView) alignStylePanel.findViewById(R.id.ivTextSpaceDes);
        textSpaceIncButton = (ImageView) alignStylePanel.findViewById(R.id.ivTextSpaceInc);

        lineSpaceDecButton = (ImageView) alignStylePanel.findViewById(R.id.ivLineSpaceDes);
        lineSpaceText = (TextView) alignStylePanel.findViewById(R.id.tvLineSpace);
        lineSpaceIncButton = (ImageView) alignStylePanel.findViewById(R.id.ivLineSpaceInc);

        /**
         * 字体变大
         */
        fontSizeIncButton.setOnClickListener(v -> {
            // The size changes by 1 within 8..50; for example, 49 becomes 50, and the next tap
            // only shows the toast.
            if (selectedView.getText_size_sp() >= 50) {
                ToastUtils.show("已经是最大字体了哦");
                return;
            }
            // The bean is updated before the label and the listener, so both see the new size.
            selectedView.setText_size_sp(selectedView.getText_size_sp() + 1);
            fontSizeText.setText(String.valueOf(selectedView.getText_size_sp()));
            changeListener.onViewsChanged(selectedView);
        });

        /**
         * 字体变小
         */
        fontSizeDecButton.setOnClickListener(v -> {
            // Lower bound of the same 8..50 range; for example, at 9 one tap gives 8, and the tap
            // after that is refused.
            if (selectedView.getText_size_sp() <= 8) {
                ToastUtils.show("已经是最小字体了哦");
                return;
            }
            selectedView.setText_size_sp(selectedView.getText_size_sp() - 1);
            fontSizeText.setText(String.valueOf(selectedView.getText_size_sp()));
            changeListener.onViewsChanged(selectedView);
        });

        /**
         *  字间距 -
         *         +
         */
        textSpaceDecButton.setOnClickListener(v -> {
            // The stored spacing is normalised by PermissionUtils.roundSpacing before it is
            // compared with 0.8 and stepped by 0.1; the result is normalised again, and that
            // second value is what gets stored and shown.
            float space = PermissionUtils.roundSpacing(selectedView.getText_space());
            if (space <= 0.8F) {
                ToastUtils.show("已经是最小字间距了");
                return;
            }
            // A compound assignment with the double 0.1 computes in double and narrows back to
            // float, which is why the value is passed through roundSpacing once more.
            space -= 0.1;
            space = PermissionUtils.roundSpacing(space);
            selectedView.setText_space(space);
            textSpaceText.setText(String.valueOf(space));
            if (changeListener != null) {
                changeListener.onViewsChanged(selectedView);
            }
        });
        textSpaceIncButton.setOnClickListener(v -> {
            float space = PermissionUtils.roundSpacing(selectedView.getText_space());
            // The upper bound is 1.8 for letter spacing, the same as for line spacing.
            if (PermissionUtils.roundSpacing(selectedView.getText_space()) >= 1.8F) {
                ToastUtils.show("已经是最大字间距了");
                return;
            }
            space += 0.1;
            space = PermissionUtils.roundSpacing(space);
            selectedView.setText_space(space);
            textSpaceText.setText(String.valueOf(space));
            if (changeListener != null) {
                changeListener.onViewsChanged(selectedView);
            }
        });

        //行间距-
        lineSpaceDecButton.setOnClickListener(v -> {
            // Line spacing uses the same 0.8..1.8 range and 0.1 step as letter spacing, but reads
            // and writes getLine_space and setLine_space.
            float space = PermissionUtils.roundSpacing(selectedView.getLine_space());
            if (space <= 0.8F) {
                ToastUtils.show("已经是最小行间距了");
                return;
            }
            space -= 0.1;
            space = PermissionUtils.roundSpacing(space);
            selectedView.setLine_space(space);
            lineSpaceText.setText(String.valueOf(space));
            if (changeListener != null) {
                changeListener.onViewsChanged(selectedView);
            }
        });

        //行间距+
        lineSpaceIncButton.setOnClickListener(v -> {
            float space = PermissionUtils.roundSpacing(selectedView.getLine_space());
            // At or above 1.8, the tap only shows the toast and changes nothing.
            if (space >= 1.8F) {
                ToastUtils.show("已经是最大行间距了");
                return;
            }
            space += 0.1;
            space = PermissionUtils.roundSpacing(space);
            selectedView.setLine_space(space);
            lineSpaceText.setText(String.valueOf(space));
            if (changeListener != null) {
                changeListener.onViewsChanged(selectedView);
            }
        });

        // 左对齐
        alignLeftText.setOnClickListener(v -> alignLeft(true));
        // 居中
        alignCenterText.setOnClickListener(v -> alignCenter(true));
        // 右对齐
        alignRightText.setOnClickListener(v -> alignRight(true));

        //透明度
        transparencyText = (TextView) colorStylePanel.findViewById(R.id.tvTrans);
        // The shadow and bold toggles are looked up in the alignment panel, not the colour panel.
        shadowText = (TextView) alignStylePanel.findViewById(R.id.tv_shadow);
        boldText = (TextView) alignStylePanel.findViewById(R.id.tv_bold);
        // The colours scroll horizontally in one row.
        RecyclerView colorRecyclerView = (RecyclerView) colorStylePanel.findViewById(R.id.recyclerView);
        LinearLayoutManager colorLayoutManager = new LinearLayoutManager(context);
        colorLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        colorRecyclerView.setLayoutManager(colorLayoutManager);
        colorRecyclerView.setAdapter(colorAdapter = new TextColorAdapter());
        // The colour list is loaded once here, and bindViews later compares the bean's colour
        // string against this data.
        List<TextColorBean> textColors = TextColors.getTextColors();
        colorAdapter.addData(textColors);

        // colorStyleLayout
        colorAdapter.setOnItemClickListener((adapter, view, position) -> {
            // The adapter's highlight moves first, then the bean takes the colour string of the
            // tapped item.
            colorAdapter.setSelectPosition(position);
            TextColorBean colorBean = colorAdapter.getData().get(position);
            selectedView.setColor(colorBean.getColor());
            if (changeListener != null) {
                changeListener.onViewsChanged(selectedView);
            }
        });

        alphaSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The fromUser check means that setProgress in bindViews only moves the thumb; it
                // does not write to the bean or notify the listener.
                if (fromUser) {
                    // Progress is treated as a percentage, so 75 gives an alpha of 0.75 and the
                    // label "透明度75%".
                    selectedView.setAlpha((float) (progress / 100.0d));
                    transparencyText.setText("透明度" + progress + "%");
                    if (changeListener != null) {
                        changeListener.onViewsChanged(selectedView);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        shadowText.setOnClickListener(v -> {
            // The flag is flipped first, and the icon is then chosen from the new value, so the
            // pressed drawable means shadow is on.
            selectedView.setShadow(!selectedView.isShadow());
            if (selectedView.isShadow()) {
                shadowText.setCompoundDrawablesWithIntrinsicBounds(null, context.getResources().getDrawable(R.drawable.edit_shadow_pressed), null, null);
            } else {
                shadowText.setCompoundDrawablesWithIntrinsicBounds(null, context.getResources().getDrawable(R.drawable.edit_shadow_normal), null, null);
            }
            if (changeListener != null) {
                changeListener.onViewsChanged(selectedView);
            }
        });
        boldText.setOnClickListener(v -> {
            // Works the same way as the shadow toggle: flip the flag, then pick the pressed or
            // normal bold icon from the new value.
            selectedView.setBold(!selectedView.isBold());
            if (selectedView.isBold()) {
                boldText.setCompoundDrawablesWithIntrinsicBounds(null, context.getResources().getDrawable(R.drawable.edit_bold_pressed), null, null);
            } else {
                boldText.setCompoundDrawablesWithIntrinsicBounds(null, context.getResources().getDrawable(R.drawable.edit_bold_normal), null, null);
            }
            if (changeListener != null) {
                changeListener.onViewsChanged(selectedView);
            }
        });
        RecyclerView fontRecyclerView = (RecyclerView) fontStylePanel.findViewById(R.id.recyclerView);
        // The fonts are laid out in a grid of five columns.
        fontRecyclerView.setLayoutManager(new GridLayoutManager(context, 5));
        fontRecyclerView.setAdapter(fontAdapter = new TextFontAdapter());

        // fontStyleLayout 字体布局
        fontAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            // The handler branches on the id of the tapped child: the download background always
            // tries to download, while the font image selects the font if its file exists and
            // otherwise downloads it.
            int id = view.getId();
            FontBean.FontItemBean itemBean = fontAdapter.getItem(position);
            if (id == R.id.ivDownloadFontBac) {
                // A progress above 0 is treated as a download in progress; onError sets it back to
                // 0, and onSuccess leaves it as it is.
                if (itemBean.getProgress() > 0) {
                    ToastUtils.show("字体正在下载中...");
                    return;
                }

                // 下载字体
                downloadFont(position);
            } else if (id == R.id.ivFontImage) {
                // The local file name is built from the title without its extension plus the
                // extension of the URL's file name, the same name downloadFont saves under.
                String fontName = StorageUtils.stripExtension(itemBean.getTitle());
                String fontType = StorageUtils.getFileExtension(StorageUtils.getFileNameFromPath(itemBean.getContent()));
                // 选取字体
                if (FileUtils.isFileExists(StorageUtils.getSubDir("/font") + "/" + fontName + fontType) && changeListener != null) {
                    selectedView.setText_font(fontName + fontType);
                    selectedView.setText_url(itemBean.getContent());
                    selectedView.setFontFamily(fontName);
                    changeListener.onViewsChanged(selectedView);
                    // Every item is cleared before the tapped one is marked, so at most one font
                    // shows as selected.
                    for (FontBean.FontItemBean bean : fontAdapter.getData()) {
                        bean.setSelect(false);
                    }
                    itemBean.setSelect(true);
                    fontAdapter.notifyDataSetChanged();
                } else {
                    if (itemBean.getProgress() > 0) {
                        ToastUtils.show("字体正在下载中...");
                        return;
                    }

                    // 下载字体
                    downloadFont(position);
                }
            }
        });

        // The font panel is the default content when the sheet opens, even though no marker has
        // been made visible yet.
        container.removeAllViews();
        container.addView(fontStylePanel);
        // The sheet is shown right away, so bindViews and the other setters usually run while it
        // is already visible.
        dialog = new BottomSheetDialog(context, R.style.edit_sheetCustomDialogStyle);
        dialog.setContentView(bottomSheetView);
        dialog.show();
        // Close only dismisses the sheet; it does not call the done callback.
        dismissButton.setOnClickListener(v -> dialog.dismiss());

        return this;
    }

    public boolean isDialogShowing() {
        // Returns false both before createDialog and after the sheet has been dismissed.
        return dialog != null && dialog.isShowing();
    }

    /**
     * 重置对齐方式
     */
    public void resetAlignIcons() {
        // All three alignment icons are set back to their normal drawables, so the caller can then
        // mark exactly one as pressed.
        alignLeftText.setCompoundDrawablesWithIntrinsicBounds(null, context.getResources().getDrawable(R.drawable.edit_left_alignment_normal), null, null);
        alignRightText.setCompoundDrawablesWithIntrinsicBounds(null, context.getResources().getDrawable(R.drawable.edit_right_alignment_normal), null, null);
        alignCenterText.setCompoundDrawablesWithIntrinsicBounds(null, context.getResources().getDrawable(R.drawable.edit_center_alignment_normal), null, null);
    }

    /**
     * 向右对齐
     */
    private void alignRight(boolean notifyListener) {
        resetAlignIcons();
        // The value 2 is stored for right alignment.
        selectedView.setText_alignment(2);
        alignRightText.setCompoundDrawablesWithIntrinsicBounds(null, context.getResources().getDrawable(R.drawable.edit_right_alignment_pressed), null, null);
        if (notifyListener && changeListener != null) {
            changeListener.onViewsChanged(selectedView);
        }
    }

    public TextStyleDialog showDialog() {
        // Shows the dialog built by createDialog again, so it needs createDialog to have run
        // first.
        dialog.show();
        return this;
    }

    public void hideSubPanels() {
        // Hides all four markers; the callers then make one of them visible.
        keyboardSubButton.setVisibility(View.GONE);
        fontSubButton.setVisibility(View.GONE);
        styleSubButton.setVisibility(View.GONE);
        alignSubButton.setVisibility(View.GONE);
    }

    /**
     * 向左对齐
     */
    private void alignLeft(boolean notifyListener) {
        resetAlignIcons();
        // The value 0 is stored for left alignment; with notifyListener set to false, as in
        // bindViews, only the model and icon change.
        selectedView.setText_alignment(0);
        alignLeftText.setCompoundDrawablesWithIntrinsicBounds(null, context.getResources().getDrawable(R.drawable.edit_left_alignment_pressed), null, null);
        if (notifyListener && changeListener != null) {
            changeListener.onViewsChanged(selectedView);
        }
    }

    /**
     * 下载字体
     */
    private void downloadFont(int position) {
        // Uses the same name derivation as the font image branch, so the saved file is the one
        // that branch checks for.
        FontBean.FontItemBean itemBean = fontAdapter.getItem(position);
        String fontName = StorageUtils.stripExtension(itemBean.getTitle());
        String fontType = StorageUtils.getFileExtension(StorageUtils.getFileNameFromPath(itemBean.getContent()));
        // A GET of the item's content URL with a fixed Referer header, tagged with the target file
        // name.
        com.lzy.okgo.OkGo.<File>get(itemBean.getContent())
                .headers("Referer", "https://api.example")
                .tag(fontName + fontType)
                .execute(new FileCallback(StorageUtils.getSubDir("/font"), fontName + fontType) {
                    @Override
                    public void downloadProgress(com.lzy.okgo.model.Progress progress) {
                        super.downloadProgress(progress);

                        // Computes whole percent; for example, 512 of 2048 bytes gives 0.25 × 100,
                        // which is 25.
                        int percent = (int) (((float) progress.currentSize / (float) progress.totalSize) * 100.0f);
                        android.util.Log.d("progress", "" + percent);
                        itemBean.setProgress(percent);
                        // The string payloads make the adapter do partial item updates for each
                        // download stage instead of a full rebind.
                        fontAdapter.notifyItemChanged(position, "update_progress_ing");
                    }

                    @Override
                    public void onSuccess(Response<File> response) {
                        // Only the adapter is told the download finished; the stored progress is
                        // not reset here.
                        fontAdapter.notifyItemChanged(position, "update_progress_done");
                    }

                    @Override
                    public void onStart(Request<File, ? extends Request> request) {
                        super.onStart(request);
                        fontAdapter.notifyItemChanged(position, "update_progress_start");
                    }

                    @Override
                    public void onError(Response<File> response) {
                        super.onError(response);
                        ToastUtils.show("下载失败");
                        // Resetting progress to 0 clears the in-progress flag, so tapping the item
                        // again will retry.
                        itemBean.setProgress(0);
                        fontAdapter.notifyItemChanged(position, "update_progress_failed");
                    }
                });
    }

    /**
     * Selects a tab from code: 1, 2 and 3 swap in the font, colour and alignment panels, while any
     * other value only hides the markers.
     */
    public TextStyleDialog showPanel(int type) {
        hideSubPanels();
        switch (type) {
            case 0:
                // Case 0 only shows the keyboard marker and leaves the current panel in place.
                keyboardSubButton.setVisibility(View.VISIBLE);
                break;
            case 1:
                fontSubButton.setVisibility(View.VISIBLE);
                container.removeAllViews();

                container.addView(fontStylePanel);

                break;
            case 2:
                styleSubButton.setVisibility(View.VISIBLE);
                container.removeAllViews();
                container.addView(colorStylePanel);
                break;
            case 3:
                alignSubButton.setVisibility(View.VISIBLE);
                container.removeAllViews();
                container.addView(alignStylePanel);
                break;
        }
        return this;
    }

    /**
     * 完成按钮
     */
    public TextStyleDialog setDoneListener(View.OnClickListener onClickListener) {
        // 完成
        editRoot.setOnClickListener(v -> {
            // The caller's listener runs first, then the sheet closes.
            onClickListener.onClick(v);
            dialog.dismiss();
        });
        return this;
    }

    public TextStyleDialog bindViews(ConfigBean.ContentBean.ViewsBean itemBean) {
        // Copies the bean's current state into the controls without notifying the listener; it
        // needs createDialog to have run, because it uses the views created there.
        selectedView = itemBean;

        float alpha = itemBean.getAlpha();
        // The reverse of the seek bar mapping: for example, an alpha of 0.5 gives a progress of
        // 50.
        int alphaProgress = (int) (alpha * 100);
        transparencyText.setText("透明度" + alphaProgress + "%");
        alphaSeekBar.setProgress(alphaProgress);

        float fontSize = itemBean.getText_size_sp();
        float letterSpacing = itemBean.getText_space();
        float lineSpacing = itemBean.getLine_space();

        // These bounds clamp only the displayed values, not the bean; for example, a size of 60 is
        // shown as 50 while the bean still holds 60.
        if (fontSize >= 50) fontSize = 50;
        if (fontSize <= 8) fontSize = 8;

        if (letterSpacing >= 1.8) letterSpacing = (float) 1.8;
        if (letterSpacing <= 0.8) letterSpacing = (float) 0.8;

        if (lineSpacing >= 1.8) lineSpacing = (float) 1.8;
        if (lineSpacing <= 0.8) lineSpacing = (float) 0.8;

        textSpaceText.setText(String.valueOf(letterSpacing));
        lineSpaceText.setText(String.valueOf(lineSpacing));
        // The size is shown as a whole number, so a fractional value such as 12.5 is shown as 12.
        fontSizeText.setText(String.valueOf((int) fontSize));

        // Pressed or normal drawables mirror the bean's bold and shadow flags.
        if (itemBean.isBold()) {
            boldText.setCompoundDrawablesWithIntrinsicBounds(null, context.getResources().getDrawable(R.drawable.edit_bold_pressed), null, null);
        } else {
            boldText.setCompoundDrawablesWithIntrinsicBounds(null, context.getResources().getDrawable(R.drawable.edit_bold_normal), null, null);
        }
        if (itemBean.isShadow()) {
            shadowText.setCompoundDrawablesWithIntrinsicBounds(null, context.getResources().getDrawable(R.drawable.edit_shadow_pressed), null, null);
        } else {
            shadowText.setCompoundDrawablesWithIntrinsicBounds(null, context.getResources().getDrawable(R.drawable.edit_shadow_normal), null, null);
        }

        List<TextColorBean> textColors = colorAdapter.getData();
        String currentColor = itemBean.getColor();
        // The loop does not break, so if several entries match, the last one is selected; if none
        // match, the previous selection stays.
        for (int i = 0; i < textColors.size(); i++) {
            if (textColors.get(i).getColor().equals(currentColor)) {
                colorAdapter.setSelectPosition(i);
            }
        }
        // Passing false syncs the icon and model without sending a change; a value other than 0, 1
        // or 2 leaves the icons untouched.
        int alignment = itemBean.getText_alignment();
        if (alignment == 0) {
            alignLeft(false);
        } else if (alignment == 1) {
            alignCenter(false);
        } else if (alignment == 2) {
            alignRight(false);
        }
        return this;
    }

    public TextStyleDialog setChangeListener(ViewsChangeListener onViewsChangeListener) {
        // Returns this so the setup calls can be chained after createDialog.
        changeListener = onViewsChangeListener;
        return this;
    }

    /**
     * 对齐方式：居中对齐
     */
    private void alignCenter(boolean notifyListener) {
        resetAlignIcons();
        selectedView.setText_alignment(1); // 0 1 2 分别对应 左 中 右
        alignCenterText.setCompoundDrawablesWithIntrinsicBounds(null, context.getResources().getDrawable(R.drawable.edit_center_alignment_pressed), null, null);
        if (notifyListener && changeListener != null) {
            changeListener.onViewsChanged(selectedView);
        }
    }

    public void setFontList(FontBean fontBean) {
        // A null bean, null data or an empty list adds nothing to the adapter.
        if (fontBean == null || fontBean.getData() == null || fontBean.getData().size() <= 0) {
            return;
        }
        List<FontBean.FontItemBean> fontItemBeans = fontBean.getData();
        // The comparison uses the bean's font family with any extension removed, so selectedView
        // must already be set by bindViews.
        String currentFont = StorageUtils.stripExtension(selectedView.getFontFamily());
        if (fontItemBeans != null) {
            for (FontBean.FontItemBean itemBean : fontItemBeans) {
                if (StorageUtils.stripExtension(itemBean.getTitle()).equals(currentFont)) {
                    itemBean.setSelect(true);
                    // Only the first item whose title matches is marked as selected.
                    break;
                }
            }
            // Appends the items to whatever the adapter already holds.
            fontAdapter.addData(fontItemBeans);
        }
    }

    /**
     * Receives the same edited bean after each committed change.
     */
    public interface ViewsChangeListener {
        void onViewsChanged(ConfigBean.ContentBean.ViewsBean viewsBean);
    }
}
