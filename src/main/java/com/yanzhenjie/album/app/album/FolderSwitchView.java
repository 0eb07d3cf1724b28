/*
 * Drop-down panel that lists album folders in a RecyclerView and grows or collapses its own
 * height. init inflates the panel layout and blocks touches from reaching views beneath it.
 * setData binds the folder list and keeps one folder checked at a time. show animates the height
 * from 0 to 400dp through a ViewObj wrapping this view's layout params; dismiss cancels any
 * running animation and collapses the height to 0 at once. isShow records which of show or dismiss
 * was called last.
 */
package com.yanzhenjie.album.app.album;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.IntEvaluator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;

import com.valmevik.library_common.R;
import com.yanzhenjie.album.AlbumFolder;
import com.yanzhenjie.album.api.widget.Widget;
import com.yanzhenjie.album.impl.OnItemClickListener;

import java.util.List;

public class FolderSwitchView extends FrameLayout {

    public View mView;
    public Widget mWidget;
    public FolderAdapter mFolderAdapter;
    public List<AlbumFolder> mAlbumFolders;
    /**
     * Index of the checked folder. It starts at 0, so the first folder is treated as checked, and
     * the list must have an item 0 before a different row is clicked.
     */
    public int mCurrentPosition =0;
    public OnItemClickListener mItemClickListener;
    public RecyclerView recyclerView;
    public RelativeLayout lLayout_bg;
    public Context mContext;
    /**
     * is show this veiw
     */
    public boolean isShow;
    /**
     * Kept so that show and dismiss can cancel a height animation that is still running.
     */
    public AnimatorSet animatorSet;
    public ViewObj mViewObj;
    public FolderSwitchView(@NonNull Context context) {
        super(context);
        mContext = context;
        init();
    }

    public FolderSwitchView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public FolderSwitchView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consumes every touch, so events inside the panel do not fall through to views behind it.
        return true;
    }

    private void init(){
        setBackgroundColor(Color.parseColor("#00000000"));
        mView = LayoutInflater.from(mContext).inflate(R.layout.album_dialog_floder_new, null);
        lLayout_bg = mView.findViewById(R.id.lLayout_bg);
        recyclerView=mView.findViewById(R.id.rv_content_list);
        //无实际意义，加载时屏蔽下层点击事件用
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // A no-op listener makes the background clickable, so taps on it are consumed rather than
        // passed on.
        lLayout_bg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        FrameLayout.LayoutParams lp=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        addView(mView,lp);

    }

    public void dismiss(){
        // Requires the view to be attached with MarginLayoutParams, such as those a FrameLayout
        // parent gives.
        mViewObj = new ViewObj(this, (MarginLayoutParams) getLayoutParams());
        if (animatorSet != null) animatorSet.cancel();
        animatorSet = null;
        // The height jumps straight to 0 with no animation.
        mViewObj.setHeight(0);
        isShow=false;
    }

    public boolean getIsShow(){
        return isShow;
    }
    public void setData(Widget widget, List<AlbumFolder> albumFolders, OnItemClickListener itemClickListener){
        this.mWidget = widget;
        this.mAlbumFolders = albumFolders;
        this.mItemClickListener = itemClickListener;
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mFolderAdapter=new FolderAdapter(mContext, mAlbumFolders, mWidget.getBucketItemCheckSelector());
        mFolderAdapter.setItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Clicking the row that is already checked does nothing, and the outer listener is
                // not called.
                if (mCurrentPosition != position) {
                    // The old row is unchecked and refreshed before the new one is checked, so
                    // only one folder shows as checked.
                    mAlbumFolders.get(mCurrentPosition).setChecked(false);
                    mFolderAdapter.notifyItemChanged(mCurrentPosition);
                    mCurrentPosition = position;
                    mAlbumFolders.get(mCurrentPosition).setChecked(true);
                    mFolderAdapter.notifyItemChanged(mCurrentPosition);
                    if(mItemClickListener!=null){
                        mItemClickListener.onItemClick(view,position);
                    }
                }
            }
        });
        recyclerView.setAdapter(mFolderAdapter);
    }

    public void show(){
        mViewObj = new ViewObj(this, (MarginLayoutParams) getLayoutParams());
        if (animatorSet != null) animatorSet.cancel();
        if (animatorSet != null) animatorSet.cancel();
        animatorSet = new AnimatorSet();
        Animator heightAnimator = ObjectAnimator
                .ofObject(mViewObj, "height", new IntEvaluator(), 0,
                        QMUIDisplayHelper.dp2px(mContext,400));
        animatorSet.play( heightAnimator);
        // Because FolderInterpolator overshoots 1, the height briefly exceeds 400dp before
        // settling.
        animatorSet.setInterpolator(new FolderInterpolator());
        animatorSet.setDuration(600);
        animatorSet.start();
        isShow=true;
    }

}
