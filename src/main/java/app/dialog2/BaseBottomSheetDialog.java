/*
 * Replaces the Dialog that BaseDialog.init creates with a material BottomSheetDialog; inflation,
 * sizing and initView still follow BaseDialog's order.
 */
package app.dialog2;

import android.app.Dialog;
import android.content.Context;

import com.google.android.material.bottomsheet.BottomSheetDialog;

/**
 * Bottom sheet version of BaseDialog: the content view's parent is the sheet container, so
 * subclasses can take its BottomSheetBehavior.
 */
public abstract class BaseBottomSheetDialog extends BaseDialog {

    @Override
    protected Dialog createDialog(Context context) {
        return new BottomSheetDialog(context);
    }
}
