/*
 * A custom header for SmartRefreshLayout: a view holding a loading GIF and one status line. The
 * refresh layout fetches it through getView and places it according to getSpinnerStyle. It then
 * rewrites the status text through onStateChanged while dragging and through onFinish when the
 * refresh ends. The drag, animator, colour and initialization callbacks are left empty. The GIF
 * view is only looked up here and is never started or stopped by this class.
 */
package app.common.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshKernel;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.constant.SpinnerStyle;

import com.valmevik.module_common.R;

import pl.droidsonroids.gif.GifImageView;

/**
 * The note text follows the state passed to onStateChanged(...) and the success flag passed
 * to onFinish(refreshLayout, success).
 */
public class RefreshHeaderView implements RefreshHeader {



    public Context context;
    public GifImageView gifLoading;
    public TextView noteView;

    public View rootView ;

    /**
     * Inflating in the constructor means getView already returns a real view before the layout
     * first asks for it.
     */
    public RefreshHeaderView(Context context){
        this.context=context;
        initView();
    }

    private void initView(){
        // With a null parent the root element's layout_* attributes are not applied. The refresh
        // layout decides the header's size and position when it attaches the view.
        rootView =  LayoutInflater.from(context).inflate(R.layout.common_layout_custom_header,null);
        gifLoading = (GifImageView) rootView.findViewById(R.id.iv_loading);
        noteView=(TextView) rootView.findViewById(R.id.tv_note);
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        // Returning false tells the layout this header takes no part in horizontal drag handling.
        return false;
    }

    @Override
    public void setPrimaryColors(int... colors) {

    }

    /* 刷新结束之后输出的提示和回调 */
    @Override
    public int onFinish(@NonNull RefreshLayout refreshLayout, boolean success) {
        // The shown text depends only on the success flag: a completion message for true, a
        // failure message for false.
        if(success){
            noteView.setText("刷新完成");
        }
        else{
            noteView.setText("刷新失败");
        }
        // SmartRefreshLayout treats this value as the delay in milliseconds before the header
        // retracts. The finish message therefore stays visible for half a second.
        return 500;
    }

    @NonNull
    @Override
    public SpinnerStyle getSpinnerStyle() {
        // FixedFront keeps the header fixed in front of the content instead of sliding along with
        // it.
        return SpinnerStyle.FixedFront;
    }

    @NonNull
    @Override
    public View getView() {
        return rootView;
    }

    /* 刷新状态提示 */
    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
        // None shares the pull prompt with PullDownToRefresh, so a reset header shows the starting
        // text again. States not listed leave the last text in place, for example the finish text
        // during RefreshFinish.
        switch (newState) {
            case None:
            case PullDownToRefresh:
                noteView.setText("下拉开始刷新");
                break;
            case Refreshing:
                noteView.setText("正在刷新");
                break;
            case ReleaseToRefresh:
                noteView.setText("释放立即刷新");
                break;
        }
    }



    /* 以下都是没有实现 */
    @Override
    public void onHorizontalDrag(float percent, int offset, int headerHeight) {

    }

    @Override
    public void onStartAnimator(@NonNull RefreshLayout refreshLayout, int headerHeight, int extendHeight) {

    }

    @Override
    public void onInitialized(@NonNull RefreshKernel refreshKernel, int headerHeight, int extendHeight) {

    }

    @Override
    public void onReleased(@NonNull RefreshLayout refreshLayout, int headerHeight, int extendHeight) {

    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int headerHeight, int maxDragHeight) {

    }
}
