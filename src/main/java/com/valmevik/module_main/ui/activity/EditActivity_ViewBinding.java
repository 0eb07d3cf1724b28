/*
 * Looks up each of EditActivity's edit-screen views in the given root by id, checks its type and
 * stores it in the matching activity field. unbind clears those same fields again. No click
 * listeners are set here, so clicks on these views must be wired up elsewhere. The field names in
 * the strings are used only to build error messages when a lookup fails.
 */
package com.valmevik.module_main.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.widget.NestedScrollView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valmevik.module_main.R;
import com.valmevik.module_main.widget.StickerBgView;
import com.valmevik.module_main.widget.StickerCustomBgLayout;
import com.valmevik.module_main.widget.StickerParentLayout;
import com.valmevik.module_main.widget.edit.AlphaColorLayout;
import com.valmevik.module_main.widget.edit.AlphaLayout;
import com.valmevik.module_main.widget.edit.BgAlphaLayout;
import com.valmevik.module_main.widget.edit.BgImageLayout;
import com.valmevik.module_main.widget.edit.BottomBar;
import com.valmevik.module_main.widget.edit.BrushLayout;
import com.valmevik.module_main.widget.edit.BrushStyleLayout;
import com.valmevik.module_main.widget.edit.TextLayout;
import com.valmevik.module_main.widget.edit.TextStyleLayout;
import com.valmevik.module_main.widget.edit.TieZhiLayout;
import com.valmevik.module_main.widget.sticker.StickerView;

public class EditActivity_ViewBinding implements Unbinder {
    /**
     * Activity whose fields are filled. It becomes null after unbind, which makes a second unbind
     * throw.
     */
    public EditActivity target;

    @UiThread
    public EditActivity_ViewBinding(EditActivity target) {
        // Uses the window's decor view as the root, so it must run after the activity's content
        // view is set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public EditActivity_ViewBinding(EditActivity target, View source) {
        // The target is stored so that unbind can find the same activity later and clear its
        // fields.
        this.target = target;

        // Each call throws if the id is absent from the layout or the view is not of the given
        // class. A layout that lacks any of these views therefore fails here, not later on first
        // use.
        target.ivBack = Utils.findRequiredViewAsType(source, R.id.ivBack, "field 'ivBack'", ImageView.class);
        target.mTvUndo = Utils.findRequiredViewAsType(source, R.id.mTvUndo, "field 'mTvUndo'", TextView.class);
        target.mTvRedo = Utils.findRequiredViewAsType(source, R.id.mTvRedo, "field 'mTvRedo'", TextView.class);
        target.tvCoverage = Utils.findRequiredViewAsType(source, R.id.tvCoverage, "field 'tvCoverage'", TextView.class);
        target.tvDone = Utils.findRequiredViewAsType(source, R.id.tvDone, "field 'tvDone'", TextView.class);
        // Assigned in layout order. The view types here must match the field types declared on
        // EditActivity, or the cast check fails.
        target.focusLayout = Utils.findRequiredViewAsType(source, R.id.focusLayout, "field 'focusLayout'", LinearLayout.class);
        // The widget classes from the edit package are checked against their exact types, so
        // swapping one for another view class in the layout breaks binding.
        target.mBgLayout = Utils.findRequiredViewAsType(source, R.id.mBgLayout, "field 'mBgLayout'", BgImageLayout.class);
        target.mTextLayout = Utils.findRequiredViewAsType(source, R.id.mTextLayout, "field 'mTextLayout'", TextLayout.class);
        target.mBrushLayout = Utils.findRequiredViewAsType(source, R.id.mBrushLayout, "field 'mBrushLayout'", BrushLayout.class);
        target.mTieZhiLayout = Utils.findRequiredViewAsType(source, R.id.mTieZhiLayout, "field 'mTieZhiLayout'", TieZhiLayout.class);
        target.mAlphaLayout = Utils.findRequiredViewAsType(source, R.id.mAlphaLayout, "field 'mAlphaLayout'", AlphaLayout.class);
        target.mBgAlphaLayout = Utils.findRequiredViewAsType(source, R.id.mBgAlphaLayout, "field 'mBgAlphaLayout'", BgAlphaLayout.class);
        target.mBrushStyleLayout = Utils.findRequiredViewAsType(source, R.id.mBrushStyleLayout, "field 'mBrushStyleLayout'", BrushStyleLayout.class);
        target.mAlphaColorLayout = Utils.findRequiredViewAsType(source, R.id.mAlphaColorLayout, "field 'mAlphaColorLayout'", AlphaColorLayout.class);
        target.mTextStyleLayout = Utils.findRequiredViewAsType(source, R.id.mTextStyleLayout, "field 'mTextStyleLayout'", TextStyleLayout.class);
        // Bottom bar and mask image follow, then the scroll view and the relative layouts inside
        // the editing area.
        target.mBottomBar = Utils.findRequiredViewAsType(source, R.id.mBottomBar, "field 'mBottomBar'", BottomBar.class);
        target.ivMask = Utils.findRequiredViewAsType(source, R.id.ivMask, "field 'ivMask'", ImageView.class);
        target.mScrollView = Utils.findRequiredViewAsType(source, R.id.mScrollView, "field 'mScrollView'", NestedScrollView.class);
        target.rlContainer = Utils.findRequiredViewAsType(source, R.id.rlContainer, "field 'rlContainer'", RelativeLayout.class);
        target.rlDecPaper = Utils.findRequiredViewAsType(source, R.id.rlDecPaper, "field 'rlDecPaper'", RelativeLayout.class);
        target.rlIncPaper = Utils.findRequiredViewAsType(source, R.id.rlIncPaper, "field 'rlIncPaper'", RelativeLayout.class);
        target.rlLineDivider = Utils.findRequiredViewAsType(source, R.id.rlLineDivider, "field 'rlLineDivider'", RelativeLayout.class);
        // The sticker view and its parent, background and custom background layouts are bound
        // last. They use widget classes from the module's sticker and widget packages.
        target.mStickerView = Utils.findRequiredViewAsType(source, R.id.mStickerView, "field 'mStickerView'", StickerView.class);
        target.mStickerParentLayout = Utils.findRequiredViewAsType(source, R.id.mStickerParentLayout, "field 'mStickerParentLayout'", StickerParentLayout.class);
        target.mBackgroundView = Utils.findRequiredViewAsType(source, R.id.mBackgroundView, "field 'mBackgroundView'", StickerBgView.class);
        target.mCustomBgLayout = Utils.findRequiredViewAsType(source, R.id.mCustomBgLayout, "field 'mCustomBgLayout'", StickerCustomBgLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        EditActivity target = this.target;
        // Guards against double unbinding. target is cleared first, so any later call fails at
        // once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Every field set in the constructor is nulled, so the activity keeps no view references
        // after unbind.
        target.ivBack = null;
        target.mTvUndo = null;
        target.mTvRedo = null;
        target.tvCoverage = null;
        target.tvDone = null;
        target.focusLayout = null;
        target.mBgLayout = null;
        target.mTextLayout = null;
        target.mBrushLayout = null;
        target.mTieZhiLayout = null;
        target.mAlphaLayout = null;
        target.mBgAlphaLayout = null;
        target.mBrushStyleLayout = null;
        target.mAlphaColorLayout = null;
        target.mTextStyleLayout = null;
        target.mBottomBar = null;
        target.ivMask = null;
        target.mScrollView = null;
        target.rlContainer = null;
        target.rlDecPaper = null;
        target.rlIncPaper = null;
        target.rlLineDivider = null;
        target.mStickerView = null;
        target.mStickerParentLayout = null;
        target.mBackgroundView = null;
        target.mCustomBgLayout = null;
    }
}
