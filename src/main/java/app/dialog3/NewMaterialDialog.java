/*
 * Shows newly available materials in a vertical list with close and confirm buttons, both of which
 * only dismiss the dialog. setData stores the context and the list, then calls init. initView
 * reads both fields, so they must be set through setData first. The container's background and
 * height depend on the item count: one item uses the single background at 363 dp, and more items
 * use the list background at 453 dp.
 */
package app.dialog3;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.ClickUtils;
import app.dialog2.BaseDialog;
import app.support.SoundPlayer;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;

import com.valmevik.module_main.R;
import com.valmevik.module_main.bean.NewMaterialBean;
import com.valmevik.module_main.ui.adapter.NewMaterialAdapter;

import java.util.List;

/**
 * 新素材展示
 */
public class NewMaterialDialog extends BaseDialog {

    /**
     * 上下文
     */
    public Context context;

    /**
     * 关闭
     */
    public ImageView closeImage;

    /**
     * 容器布局
     */
    public RelativeLayout container;

    /**
     * 内容列表
     */
    public RecyclerView list;

    /**
     * 确定按钮
     */
    public TextView confirmText;

    /**
     * 素材列表
     */
    public List<NewMaterialBean.DataBean> materials;

    /**
     * 素材列表适配器
     */
    public NewMaterialAdapter materialAdapter;

    /**
     * 设置数据
     *
     * @param context   上下文
     * @param materials 素材列表
     * @return 当前弹窗
     */
    public NewMaterialDialog setData(Context context, List<NewMaterialBean.DataBean> materials) {
        this.context = context;
        this.materials = materials;
        init(context);
        return this;
    }

    /**
     * Supplies the layout that the views in initView are looked up from.
     */
    @Override
    public int getLayoutId() {
        return R.layout.main_dialog_new_material;
    }

    @Override
    public void initView() {
        closeImage = getContentView().findViewById(R.id.iv_close);
        container = getContentView().findViewById(R.id.rl_container);
        list = getContentView().findViewById(R.id.rv_list);
        confirmText = getContentView().findViewById(R.id.tv_confirm);

        // A null or empty list skips all setup, so the container keeps its layout background and
        // height and the list gets no adapter.
        if (materials != null && materials.size() > 0) {
            if (materials.size() == 1) {
                container.setBackgroundResource(R.drawable.main_bg_material_single);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) container.getLayoutParams();
                // dp2px scales by screen density. At density 3, for example, 363 dp becomes 1089
                // px, and the 453 dp height in the other branch becomes 1359 px.
                layoutParams.height = QMUIDisplayHelper.dp2px(context, 363);
                container.setLayoutParams(layoutParams);
            } else {
                container.setBackgroundResource(R.drawable.main_bg_material_list);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) container.getLayoutParams();
                layoutParams.height = QMUIDisplayHelper.dp2px(context, 453);
                container.setLayoutParams(layoutParams);
            }
            // The adapter receives the same list reference stored by setData.
            materialAdapter = new NewMaterialAdapter(context, materials);
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            list.setLayoutManager(layoutManager);
            list.setAdapter(materialAdapter);
        }

        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike confirm, close does not pass through ClickUtils.onViewClick, and it plays
                // sound 2 instead of the click sound.
                SoundPlayer
                        .getInstance()
                        .playSound(2);
                dismiss();
            }
        });

        confirmText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickUtils.onViewClick(v);
                SoundPlayer
                        .getInstance()
                        .playClickSound();
                // Confirm only closes the dialog. It reports nothing to a caller.
                dismiss();
            }
        });

    }

}
