package app.common.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import c.o.a.a.b.g_2;
import c.o.a.a.b.i_2;
import c.o.a.a.b.j_2;
import c.o.a.a.c.b_2;
import c.o.a.a.c.c_2;

import com.valmevik.module_common.R;

import pl.droidsonroids.gif.GifImageView;

/**
 * The note text follows the state passed to the three-argument a(...) and the success flag passed
 * to a(refreshLayout, success).
 */
public class RefreshHeaderView implements g_2 {



    public Context context;
    public GifImageView gifLoading;
    public TextView noteView;

    public View rootView ;

    public RefreshHeaderView(Context context){
        this.context=context;
        initView();
    }

    private void initView(){
        // The layout is inflated with a null parent, so the root's layout_ attributes are not
        // applied here; whoever adds getView() sets the size.
        rootView =  LayoutInflater.from(context).inflate(R.layout.common_layout_custom_header,null);
        gifLoading = (GifImageView) rootView.findViewById(R.id.iv_loading);
        noteView=(TextView) rootView.findViewById(R.id.tv_note);
    }

    @Override
    public boolean a() {
        return false;
    }

    @Override
    public void setPrimaryColors(int... colors) {

    }

    /* 刷新结束之后输出的提示和回调 */
    @Override
    public int a(@NonNull j_2 refreshLayout, boolean success) {
        if(success){
            noteView.setText("刷新完成");
        }
        else{
            noteView.setText("刷新失败");
        }
        // The same value is returned on success and on failure.
        return 500;
    }

    @NonNull
    @Override
    public c_2 getSpinnerStyle() {
        return c_2.d;
    }

    @NonNull
    @Override
    public View getView() {
        return rootView;
    }

    /* 刷新状态提示 */
    @Override
    public void a(@NonNull j_2 refreshLayout, @NonNull b_2 oldState, @NonNull b_2 newState) {
        // None and PullDownToRefresh share the pull prompt. Any other state leaves the previous
        // text in place.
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
    public void a(float percent, int offset, int headerHeight) {

    }

    @Override
    public void b(@NonNull j_2 refreshLayout, int headerHeight, int extendHeight) {

    }

    @Override
    public void a(@NonNull i_2 refreshKernel, int headerHeight, int extendHeight) {

    }

    @Override
    public void a(@NonNull j_2 refreshLayout, int headerHeight, int extendHeight) {

    }

    @Override
    public void a(boolean isDragging, float percent, int offset, int headerHeight, int maxDragHeight) {

    }
}
