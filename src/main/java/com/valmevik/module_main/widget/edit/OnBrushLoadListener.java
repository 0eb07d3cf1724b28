/*
 * Callback that passes a loaded brush parameter bean together with a config views bean.
 */
package com.valmevik.module_main.widget.edit;

import com.valmevik.module_main.bean.BrushParamBean;
import com.valmevik.module_main.bean.edit.ConfigBean;

public interface OnBrushLoadListener {
    void onLoad(BrushParamBean paramBean, ConfigBean.ContentBean.ViewsBean bean);
}
