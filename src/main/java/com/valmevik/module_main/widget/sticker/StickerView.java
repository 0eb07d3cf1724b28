/*
 * Draws a z-ordered list of stickers above the FrameLayout's children and lets the user select,
 * drag, pinch, rotate, flip, reorder and delete them, with an undo/redo history. Touches run from
 * onInterceptTouchEvent into onTouchEvent, which hands off to handleActionDown, handleMove and
 * handleActionUp. Each gesture rebuilds the sticker matrix from startMatrix and records
 * savedMatrix, the matrix at touch-down, as the undo state. Edits are stored as OperationBean
 * entries with integer type codes; undo and redo replay an entry and push its inverse onto the
 * other stack, posting StickerEvent messages through EventBus on every stack change. Many helpers
 * write into shared scratch fields (midPoint, mapPoint, tmpPoint, touchPoint), so calling one can
 * overwrite a point another step still reads.
 */
package com.valmevik.module_main.widget.sticker;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import org.greenrobot.eventbus.EventBus;

import app.support.Logger2;
import app.event.StickerEvent;
import app.album.CircleStickerIcon;
import app.display.DensityUtils;
import app.album.ScaleAction;
import app.album.Sticker;
import app.album.StickerDrawable;
import app.album.StickerRotateAction;
import app.album.StickerSelectAction;
import app.album.StickerTouchUpAction;
import app.album.StickerTypeOne;
import app.album.TextSticker;

import com.valmevik.module_common.base.BaseApplication;
import com.valmevik.module_main.R;
import com.valmevik.module_main.bean.edit.ConfigBean;
import com.valmevik.module_main.bean.edit.OperationBean;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 贴纸View类
 */
public class StickerView extends FrameLayout {
    public static final String TAG = "StickerView";
    /**
     * Window for telling a double tap from a single tap: a second tap sooner than this counts as a
     * double, and a single tap is only reported this long plus 10 ms after it lands.
     */
    public static final int DEFAULT_MIN_CLICK_DELAY_TIME = 300; // 最小点击时长
    /**
     * Bit flags read by flipStickerByMask and setStickerRotateAngle; they can be OR-ed, so a
     * direction of 3 flips both ways.
     */
    public static final int FLIP_HORIZONTALLY = 1;
    public static final int FLIP_VERTICALLY = 2;
    public Matrix moveMatrix;
    public CircleStickerIcon activeIcon;
    /**
     * Where the current gesture began, written on ACTION_DOWN by both onInterceptTouchEvent and
     * handleActionDown; drag offsets, the tap slop test, icon and sticker hit tests and the
     * removeSticker empty-area callback all read it.
     */
    public float downX;
    public float touchDeltaX;
    public float touchDeltaY;
    public float downY;
    public Path brushPath;
    /**
     * The selected sticker; null means nothing is selected, which stops drags and hides the border
     * and icons. Taps, inserts, reordering, undo/redo and both setHandlingSticker overloads change
     * it.
     */
    public Sticker currentSticker;
    /**
     * When true, touches go to FrameLayout's default handling and drawStickers skips the border
     * and icons.
     */
    public boolean locked;
    /**
     * When true, each drag step ends with constrainToView, which keeps the sticker's center inside
     * the view.
     */
    public boolean restrictInside;
    public OnStickerOperationListener operationListener;
    /**
     * Copy of the sticker matrix taken at touch-down, or just before a programmatic scale or
     * rotate. The drag undo entry and recordStickerState(false) store it, so one undo returns the
     * sticker to where the gesture started.
     */
    public Matrix savedMatrix;
    public Paint brushPaint = new Paint();
    public List<Path> paths = new ArrayList<>();
    /**
     * List order is drawing order: index 0 is drawn first and lies at the bottom, and the last
     * entry is drawn on top and wins hit tests. Bean levels, the positions saved in z-order undo
     * entries and stickerIndexes keys are all positions in this list.
     */
    public List<Sticker> stickers = new ArrayList<>();
    /**
     * Holds only stickers whose bean type is 2, keyed by their list position when added; brush
     * mode selects and hit-tests from this map alone.
     */
    public Map<Integer, Sticker> stickerIndexes = new HashMap<>();
    /**
     * Order matters: drawStickers places icons by list index, and the entry at index 4 is shown
     * only in slot 1, and only for text stickers.
     */
    public final List<CircleStickerIcon> icons = new ArrayList<>(5);
    public final Paint borderPaint = new Paint();
    public final Paint iconPaint = new Paint();
    public final Paint outlinePaint = new Paint();
    /**
     * Layout bounds in parent coordinates, written in onLayout when the layout changes.
     */
    public final RectF viewRect = new RectF();
    public final Matrix scaleMatrix = new Matrix();
    /**
     * Baseline matrix for the current gesture, captured at touch-down or when a two-finger zoom
     * starts; workMatrix is the scratch copy each move step rebuilds from it.
     */
    public final Matrix startMatrix = new Matrix();
    public final Matrix workMatrix = new Matrix();
    /**
     * Mapped corner points filled by mapStickerBounds; drawStickers reads the first eight values
     * as four x,y pairs.
     */
    public final float[] stickerVertices = new float[16];
    public final float[] matrixValues = new float[16];
    /**
     * Scratch buffers shared by the hit test and the center/origin mapping; every call overwrites
     * them.
     */
    public final float[] tmpPoint = new float[2];
    /**
     * The sticker's mapped center after the latest drag step; the center-snap test and
     * constrainToView read it.
     */
    public final PointF touchPoint = new PointF();
    public final float[] mapPoint = new float[2];
    /**
     * Gesture pivot, also returned by getMidPoint and getStickerCenter, which overwrite it in
     * place; a caller that keeps the returned reference sees later changes.
     */
    public PointF midPoint = new PointF();
    public PointF originPoint = new PointF();
    /**
     * Finger distance and angle at gesture start. Move handlers divide the current distance by
     * centerDistance and subtract initialAngle, so a finger back at its starting point gives scale
     * 1 and rotation 0.
     */
    public float originDistance = 0f;
    public float centerDistance = 0f;
    public float initialAngle = 0f;
    public boolean brushMode = false; // 是否是画笔模式
    public int touchMode = TouchMode.NONE;
    /**
     * Uptime stamps of the last two taps on a sticker; both are reset to 0 after a double tap, so
     * a third quick tap starts a new pair instead of firing a second double.
     */
    public long previousClickTime = 0;//上一次点击时间
    public long currentClickTime = 0;//当前时间，双击监听
    public int minClickDelay = DEFAULT_MIN_CLICK_DELAY_TIME; // 最小点击时长
    // 水平、垂直方向的居中吸附区域
    public float minX = 0f;
    public float maxX = 0f;
    public float minY = 0f;
    public float maxY = 0f;
    public List<Float> pointsX = new ArrayList<>();
    public List<Float> pointsY = new ArrayList<>();
    /**
     * Created in the constructor with no Looper argument, so its tap messages are handled on the
     * thread that built the view.
     */
    public StickerHandler handler;
    /**
     * Largest movement, in pixels on each axis, for which a down/up pair still counts as a tap.
     */
    public final int touchSlop;
    /**
     * Read once from XML attributes in the constructor; both showIcons and showBorder must be true
     * for drawStickers to draw that decoration at all.
     */
    public final boolean showIcons;
    public final boolean showBorder;
    public final boolean bringToFrontCurrent;
    /**
     * Both lists serve as stacks with the last element as the top. Each entry's type code selects
     * the branch taken in undo and redo.
     */
    public LinkedList<OperationBean> undoStack;
    public LinkedList<OperationBean> redoStack;
    /**
     * Last id handed out by insertSticker; it only grows, so ids stay unique even when two inserts
     * fall in the same millisecond.
     */
    private long lastStickerId = 0;

    /**
     * Starts every gesture in DRAG mode; with a selected sticker it also snapshots the geometry
     * the move handlers need and switches to ICON mode if the touch lands on an icon. Always
     * returns true.
     */
    public boolean handleActionDown(@NonNull MotionEvent event) {
        touchMode = TouchMode.DRAG;
        if (currentSticker != null) {
            downX = event.getX();
            downY = event.getY();
            originPoint = getStickerOrigin(currentSticker);
            midPoint = getStickerCenter(currentSticker);
            // Distance and angle from the sticker center to the finger seed the one-finger scale
            // and rotate in handleActionMove; originDistance seeds resizeTextSticker.
            centerDistance = distance(midPoint.x, midPoint.y, downX, downY);
            initialAngle = angleBetween(midPoint.x, midPoint.y, downX, downY);
            originDistance = distance(originPoint.x, originPoint.y, downX, downY);

            // Hit-tests against icon centers set by positionIcon during the last draw, using the
            // downX/downY just stored.
            activeIcon = findIconAt();
            if (activeIcon != null) {
                touchMode = TouchMode.ICON;
                activeIcon.onDown(this, event);
            }

            // Each handleMove step starts again from this copy, so a gesture never compounds with
            // itself.
            startMatrix.set(currentSticker.getMatrix());

            if (operationListener != null) {
                operationListener.onStickerSelected(currentSticker);
            }

            // A separate object from startMatrix, left untouched for the whole gesture so the undo
            // entry holds the pre-gesture matrix.
            savedMatrix = new Matrix(currentSticker.getMatrix());
        }
        return true;
    }

    public void handleActionUp(@NonNull MotionEvent event) {
        if (touchMode == TouchMode.ICON && activeIcon != null && currentSticker != null) {
            if (activeIcon.getListener() instanceof StickerTypeOne) {
                // 翻转不需要记录矩阵 因为翻转与矩阵值无关
                activeIcon.onTap(this, event);
            } else {
                activeIcon.onTap(this, event);
                // Pushes savedMatrix, the matrix from touch-down, as a type-2 entry, which also
                // clears the redo stack.
                recordStickerState(false);
            }
        }
        // Tap test: with a touch slop of 24 px, lifting 10 px right and 5 px down still counts as
        // a tap, while 30 px on either axis makes it a drag.
        if (touchMode == TouchMode.DRAG && Math.abs(event.getX() - downX) < touchSlop && Math.abs(event.getY() - downY) < touchSlop) {
            if (brushMode) {
                currentSticker = findStickerInMapAt();
            } else {
                currentSticker = findStickerAt();
            }

            if (currentSticker != null) {
                // Moving to CLICK keeps the DRAG block below from recording an undo entry for a
                // tap.
                touchMode = TouchMode.CLICK;
                // 准备判断双击
                previousClickTime = currentClickTime;
                currentClickTime = SystemClock.uptimeMillis();
                // Worked case with the 300 ms default: a first tap at 1000 ms with no earlier tap
                // gives a gap of 1000, so a single-tap message is queued for 310 ms later; a
                // second tap at 1200 ms gives a gap of 200 and is handled as a double.
                long timeDiff = currentClickTime - previousClickTime;
                if (timeDiff < minClickDelay) {
                    currentClickTime = 0;
                    previousClickTime = 0;
                    // 双击事件
                    handler.removeMessages(1);
                    handler.sendEmptyMessage(2);
                } else {
                    // 延迟发送单击事件
                    handler.sendEmptyMessageDelayed(1, minClickDelay + 10);
                }
            } else if (operationListener != null) {
                // currentSticker is already null here, since the hit test above found nothing.
                operationListener.onEmptyAreaTouched(downX, downY);
            }
        }

        // Reached only when the finger moved past the slop, because a tap either switched to CLICK
        // or cleared the selection; the clone keeps the record apart from later edits to the live
        // bean.
        if (touchMode == TouchMode.DRAG) {
            if (currentSticker != null) {
                ConfigBean.ContentBean.ViewsBean viewsBean = currentSticker.getBean();
                ConfigBean.ContentBean.ViewsBean beanViewClone = new ConfigBean.ContentBean.ViewsBean();
                beanViewClone = viewsBean.clone();
                beanViewClone.setMatrix(savedMatrix);
                OperationBean bean = new OperationBean(2, beanViewClone);
                pushUndo(bean, true);
                if (operationListener != null) {
                    operationListener.onStickerMoved(currentSticker);
                }
            }
        }
        // Reset so a later pointer or move event is not read as part of the finished gesture.
        touchMode = TouchMode.NONE;
    }

    /**
     * 移除所有贴纸
     */
    public void removeAll() {
        // Empties the list and the brush-mode map, but only the selected sticker gets release();
        // the undo and redo stacks keep their entries.
        stickers.clear();
        stickerIndexes.clear();
        if (currentSticker != null) {
            currentSticker.release();
            currentSticker = null;
        }
        postInvalidate();
    }

    /**
     * 删除当前贴纸，贴纸模式
     */
    public boolean deleteCurrentSticker() {
        boolean isSuccess;
        // The type-0 entry is pushed before removal and clears redo; undo's case 0 re-adds the
        // sticker at the top of the list.
        pushUndo(new OperationBean(0, currentSticker), true);
        isSuccess = removeSticker(currentSticker);
        return isSuccess;
    }

    /**
     * 置于底层
     */
    public void sendToBack() {
        // getCurrentStickerIndex returns 0 when nothing is selected, so index >= 1 also guarantees
        // a selection; for example, index 2 of 4 moves to 0 and the entry records lastPosition 2.
        int index = getCurrentStickerIndex();
        int num = getStickerCount();
        if (num > 1 && index >= 1) {
            ConfigBean.ContentBean.ViewsBean beanViewClone = getCurrentSticker().bean.clone();
            beanViewClone.setLastPosition(index);
            OperationBean bean = new OperationBean(7, beanViewClone);
            pushUndo(bean, true);

            moveStickerTo(index, 0);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Releases each sticker's resources when the view leaves the window; the list itself is
        // not cleared.
        if (stickers.size() > 0) {
            for (Sticker sticker : stickers) {
                if (sticker != null) {
                    sticker.release();
                }
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Never intercepts on its own, since every branch returns the default result. On
        // ACTION_DOWN over an icon or with a selection, it asks the grandparent to stop
        // intercepting, so the view must have a parent and a grandparent by then.
        if (locked) {
            return super.onInterceptTouchEvent(ev);
        }
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            if (findIconAt() == null && getCurrentSticker() == null) {
                return super.onInterceptTouchEvent(ev);
            } else {
                // 禁止父布局拦截触摸事件，以便拖动贴纸
                getParent().getParent().requestDisallowInterceptTouchEvent(true);
                return super.onInterceptTouchEvent(ev);
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            // viewRect gets the bounds in parent coordinates, while the snap zone below uses only
            // width and height.
            viewRect.left = left;
            viewRect.top = top;
            viewRect.right = right;
            viewRect.bottom = bottom;
            // A 20 px band around the center on each axis: a width of 1080 gives minX 530 and maxX
            // 550, and handleMove snaps centers that fall strictly inside it.
            minX = (right - left) / 2.0F - 10.0F;
            maxX = minX + 20.0F;
            minY = (bottom - top) / 2.0F - 10.0F;
            maxY = minY + 20.0F;

            Log.d("onLayout", "left= " + left + "top= " + top + "right= " + right + "bottom= " + bottom);
        }
    }

    public Sticker getCurrentSticker() {
        return currentSticker;
    }

    public int getCurrentStickerIndex() {
        // Matches by bean identity, not sticker identity, and skips null entries and stickers
        // without a bean.
        for (int i = 0; i < stickers.size(); i++) {
            Sticker sticker = stickers.get(i);
            if (sticker == null || sticker.getBean() == null) {
                continue;
            }
            if (currentSticker != null && currentSticker.bean != null && sticker.getBean() == currentSticker.bean) {
                return i;
            }
        }
        // 0 is also returned when nothing matches, which callers cannot tell apart from a real
        // bottom position; the reorder methods rely on this to treat "no selection" as already at
        // the bottom.
        return 0;
    }

    @NonNull
    public List<CircleStickerIcon> getIcons() {
        return icons;
    }

    public int getMinClickDelayTime() {
        return minClickDelay;
    }

    @Nullable
    public OnStickerOperationListener getOnStickerOperationListener() {
        return operationListener;
    }

    public List<Sticker> getSortedStickerList() {
        // Writes each bean's 1-based position as its level (index 0 gets level 1) and returns the
        // live list, not a copy.
        for (int i = 0; i < stickers.size(); i++) {
            if (stickers.get(i) == null || stickers.get(i).getBean() == null) {
                continue;
            }
            stickers.get(i).getBean().setLevel(i + 1);
        }
        return stickers;
    }

    @NonNull
    public int getStickerCount() {
        return stickers.size();
    }

    public List<Sticker> getStickers() {
        return stickers;
    }

    public void handleActionMove(@NonNull MotionEvent event) {
        // Text stickers only rotate: the angle change of the finger around midPoint is applied to
        // startMatrix about that center.
        if (currentSticker != null && currentSticker instanceof TextSticker) {
            float rotation = angleBetween(midPoint.x, midPoint.y, event.getX(), event.getY());
            workMatrix.set(startMatrix);
            workMatrix.postRotate(rotation - initialAngle, midPoint.x, midPoint.y);
            currentSticker.setMatrix(workMatrix);
            currentSticker.bean.setAngle(currentSticker.getCurrentAngle());
        }

        if (currentSticker != null && currentSticker instanceof StickerDrawable) {
            // The scale is the ratio of finger-to-center distances, so a touch that began 100 px
            // from the center and is now 150 px away gives 1.5; rotation is the change in angle
            // about the same center.
            float currentDistance = distance(midPoint.x, midPoint.y, event.getX(), event.getY());
            float angle = angleBetween(midPoint.x, midPoint.y, event.getX(), event.getY());
            float rotation = angle - initialAngle;
            Log.i("stickerTest", String.format("\u539f\u89d2\u5ea6:%f \u65b0\u89d2\u5ea6:%f \u5dee\u503c:%f", initialAngle, angle, rotation));
            Log.i("stickerTest", String.format("\u7f29\u653escale:%f", currentDistance / centerDistance));
            workMatrix.set(startMatrix);
            workMatrix.postScale(currentDistance / centerDistance, currentDistance / centerDistance, midPoint.x, midPoint.y);
            workMatrix.postRotate(rotation, midPoint.x, midPoint.y);
            currentSticker.setMatrix(workMatrix);
            currentSticker.bean.setAngle(currentSticker.getCurrentAngle());
        }
    }

    public boolean isBrushMode() {
        return brushMode;
    }

    public boolean isRestrictInside() {
        return restrictInside;
    }

    public boolean isLocked() {
        return locked;
    }

    public boolean redo() {
        // Replays the newest redo entry and pushes its inverse onto undo without clearing redo; it
        // returns whether more redo steps remain, which is false when the stack was empty.
        if (!redoStack.isEmpty()) {
            OperationBean bean = redoStack.get(redoStack.size() - 1);
            ConfigBean.ContentBean.ViewsBean beanView = bean.getBean();
            Sticker redoSticker = bean.getSticker();

            switch (bean.getType()) {
                // Re-adds a sticker whose addition was undone; a type-2 sticker is mapped at its
                // new index, the current list size before the add.
                case 0: // 重新加入贴纸
                    currentSticker = bean.getSticker();
                    if (currentSticker.getBean().getType() == 2) {
                        stickerIndexes.put(stickers.size(), currentSticker);
                    }
                    stickers.add(currentSticker);
                    // needClear is false so the remaining redo entries survive the replay.
                    pushUndo(new OperationBean(1, currentSticker), false);
                    if (operationListener != null) {
                        operationListener.onStickerAdded(currentSticker);
                        operationListener.onStickerAttached(currentSticker);
                    }
                    invalidate();
                    break;
                case 1: // 移除贴纸
                    redoSticker = bean.getSticker();
                    removeSticker(redoSticker);
                    pushUndo(new OperationBean(0, redoSticker), false);
                    break;
                case 2: // 还原贴纸状态
                    // restoreSticker pushes the sticker's current state onto undo before applying
                    // the stored one.
                    restoreSticker(bean.getBean(), false);
                    break;
                case 3:
                    // Cases 3, 11 and 12 only post an event for a receiver elsewhere; nothing is
                    // pushed here.
                    EventBus.getDefault().post(new StickerEvent(3, "redo", bean.getBean()));
                    break;
                case 4: // 置顶
                    // Redoes a move to the top: from the saved position to the last index, e.g.
                    // from 1 to 3 in a list of four.
                    moveStickerTo(beanView.getLastPosition(), stickers.size() - 1);
                    pushUndo(new OperationBean(4, beanView), false);
                    break;
                case 5: // 上移一层
                    moveStickerTo(beanView.getLastPosition(), beanView.getLastPosition() + 1);
                    pushUndo(new OperationBean(5, beanView), false);
                    break;
                case 6: // 下移一层
                    moveStickerTo(beanView.getLastPosition(), beanView.getLastPosition() - 1);
                    pushUndo(new OperationBean(6, beanView), false);
                    break;
                case 7: // 置底
                    moveStickerTo(beanView.getLastPosition(), 0);
                    pushUndo(new OperationBean(7, beanView), false);
                    break;
                case 8: // 翻转
                    // The flip is its own inverse, so redo and undo both run the same call.
                    flipStickerHorizontal(redoSticker);
                    pushUndo(new OperationBean(8, redoSticker), false);
                    break;
                case 9:
                    // Codes 9 and 10 post events 5 and 6 here, and undo posts them the other way
                    // round.
                    EventBus.getDefault().post(new StickerEvent(5, "", bean.getBean()));
                    pushUndo(new OperationBean(9, beanView), false);
                    break;
                case 10:
                    EventBus.getDefault().post(new StickerEvent(6, "", bean.getBean()));
                    pushUndo(new OperationBean(10, beanView), false);
                    break;
                case 11:
                    EventBus.getDefault().post(new StickerEvent(7, "redo", bean));
                    break;
                case 12:
                    EventBus.getDefault().post(new StickerEvent(8, "redo", bean));
                    break;
                default:
                    break;
            }
            // Removed only after the branch ran; the branches push onto undoStack, so the redo
            // list is not changed underneath it.
            redoStack.remove(bean);
        }
        return !redoStack.isEmpty();
    }

    private Sticker findLastMappedSticker() {
        // Sorts the map entries by key and returns the one with the highest key, that is the
        // type-2 sticker added last or highest in z-order; returns null for an empty map.
        Set<Map.Entry<Integer, Sticker>> s = stickerIndexes.entrySet();
        List<Map.Entry<Integer, Sticker>> mapList = new ArrayList<>(s);

        Collections.sort(mapList, (o1, o2) -> o1.getKey() - o2.getKey());
        List<Sticker> sortedList = new ArrayList<>();
        for (Map.Entry<Integer, Sticker> entry : mapList) {
            sortedList.add(entry.getValue());
        }
        if (sortedList.size() > 0) {
            return sortedList.get(sortedList.size() - 1);
        }
        return null;
    }

    private void initBrushPaint() {
        brushPaint.setColor(Color.RED);//设置画笔颜色
        brushPaint.setStyle(Paint.Style.STROKE);//设置画笔风格
        brushPaint.setStrokeWidth(20f);//设置画笔宽度
        brushPaint.setAntiAlias(true);//设置抗锯齿
        brushPaint.setStrokeCap(Paint.Cap.ROUND);//设置圆形线帽
    }

    public void moveStickerTo(int src, int dst) {
        // The target index is read after the removal: in [A,B,C], moving 0 to 2 gives [B,C] and
        // then [B,C,A]. Indexes at or past the list size do nothing.
        if (stickers.size() <= src || stickers.size() <= dst) {
            return;
        }
        Sticker stickerSrc = stickers.get(src);
        stickers.remove(src);
        stickers.add(dst, stickerSrc);
        // When a mapped sticker moves, stickerIndexes is rebuilt from the new list positions.
        if (stickerSrc.getBean().getType() == 2) {
            stickerIndexes.clear();
            for (int i = 0; i < stickers.size(); i++) {
                Sticker s = stickers.get(i);
                if (s != null && s.getBean() != null && s.getBean().getType() == 2) {
                    stickerIndexes.put(i, s);
                }
            }
        }
        // Selecting the moved sticker lets a following reorder call find it through
        // getCurrentStickerIndex.
        currentSticker = stickerSrc;
        postInvalidate();
    }

    /**
     * 处理贴纸的单击与双击消息
     */
    public class StickerHandler extends Handler {
        /**
         * Receives the delayed message 1 from a single tap or the immediate message 2 from a
         * double tap; the selection is read when the message runs, not when it was sent.
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1: // 单击
                    if (operationListener != null && currentSticker != null) {
                        operationListener.onStickerAttached(currentSticker);
                    }
                    break;
                case 2: // 双击
                    if (operationListener != null && currentSticker != null) {
                        operationListener.onStickerDragged(currentSticker);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface Flip {
    }

    /**
     * Plain int constants grouped in an annotation; touchMode holds one of them.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface TouchMode {
        int NONE = 0;
        int DRAG = 1;
        int ZOOM_WITH_TWO_FINGER = 2;
        int ICON = 3;
        int CLICK = 4;
    }

    public void resizeTextSticker(@NonNull MotionEvent event) {
        // Passes the change in distance from the sticker origin to the finger: a touch that began
        // 80 px from the origin and is now 120 px away resizes by 40.
        float distance = distance(originPoint.x, originPoint.y, event.getX(), event.getY());
        if (currentSticker != null && currentSticker instanceof TextSticker) {
            ((TextSticker) currentSticker).resize(distance - originDistance);
            postInvalidate();
        }
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // Stickers are drawn after the children, so they appear above them.
        super.dispatchDraw(canvas);
        drawStickers(canvas);
    }

    public void initIcons() {
        // Cleared first so repeated calls do not stack duplicate icons.
        icons.clear();
        // Insertion order fixes each icon's slot in drawStickers: index 0 at the first corner, 1
        // at the second for drawables, 2 at the third, 3 at the fourth, and 4 in slot 1 for text
        // stickers.
        CircleStickerIcon closeIcon = new CircleStickerIcon(ContextCompat.getDrawable(getContext(), R.mipmap.sticker_close_sub), 0);
        closeIcon.setListener(new StickerRotateAction());
        icons.add(closeIcon);
        CircleStickerIcon flipIcon = new CircleStickerIcon(ContextCompat.getDrawable(getContext(), R.mipmap.sticker_flip_sub), 1);
        flipIcon.setListener(new StickerTypeOne());
        icons.add(flipIcon);
        CircleStickerIcon scaleIcon = new CircleStickerIcon(ContextCompat.getDrawable(getContext(), R.mipmap.sticker_scale_sub), 3);
        scaleIcon.setListener(new ScaleAction());
        icons.add(scaleIcon);
        CircleStickerIcon editIcon = new CircleStickerIcon(ContextCompat.getDrawable(getContext(), R.mipmap.sticker_copy_sub), 2);
        editIcon.setListener(new StickerSelectAction());
        icons.add(editIcon);
        CircleStickerIcon dragIcon = new CircleStickerIcon(ContextCompat.getDrawable(getContext(), R.mipmap.sticker_drag_sub), 1);
        dragIcon.setListener(new StickerTouchUpAction());
        icons.add(dragIcon);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * Left empty: stickers are painted in dispatchDraw, which a ViewGroup runs even when it skips
     * onDraw.
     */
    @Override
    public void onDraw(Canvas canvas) {

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A locked view hands the event to the default handling, which leaves stickers untouched.
        if (locked) {
            return super.onTouchEvent(event);
        }
        // getActionMasked lets a second finger's down and up arrive as POINTER_DOWN and
        // POINTER_UP.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                handleActionDown(event);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Distance, angle and midpoint between the two fingers become the zoom baseline;
                // midPoint is overwritten even when zoom does not start.
                centerDistance = getTwoFingerDistance(event);
                initialAngle = getTwoFingerAngle(event);
                midPoint = getMidPoint(event);
                // Zoom starts only if the second finger is on the selected sticker, the first
                // touch was not on an icon, and the sticker is not text.
                if (currentSticker != null && containsPoint(currentSticker, event.getX(1), event.getY(1)) && findIconAt() == null) {
                    if (currentSticker instanceof TextSticker) {
                        break;
                    }
                    // Rebases the gesture on the current matrix so any drag done before the second
                    // finger is kept.
                    startMatrix.set(currentSticker.getMatrix());
                    touchMode = TouchMode.ZOOM_WITH_TWO_FINGER;
                }
                break;
            case MotionEvent.ACTION_UP:
                touchDeltaX = 0;
                touchDeltaY = 0;
                handleActionUp(event);
                postInvalidate();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting any finger ends the gesture with a type-2 undo entry of savedMatrix
                // whenever a sticker is selected, whether or not a zoom ran.
                if (touchMode == TouchMode.ZOOM_WITH_TWO_FINGER && currentSticker != null && operationListener != null) {
                    operationListener.onStickerScaled(currentSticker);
                }
                // NONE keeps the final ACTION_UP from recording a drag or a tap.
                touchMode = TouchMode.NONE;
                recordStickerState(false);
                break;
            case MotionEvent.ACTION_MOVE:
                if (currentSticker != null) {
                    handleMove(event);
                }
                break;
            default:
                break;
        }
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }

    /**
     * 使当前的贴纸后移，会压在其他下面
     */
    public void moveBackward() {
        // Index 0 also covers "no selection", so only a selected sticker above the bottom moves
        // down one slot, with a type-6 entry saving its old index.
        int index = getCurrentStickerIndex();
        int num = getStickerCount();
        // 第一个元素无法再后移
        if (index > 0) {
            ConfigBean.ContentBean.ViewsBean beanViewClone = getCurrentSticker().bean.clone();
            beanViewClone.setLastPosition(index);
            OperationBean bean = new OperationBean(6, beanViewClone);
            pushUndo(bean, true);

            moveStickerTo(index, index - 1);
        }
    }

    public void bringToFront() {
        // Needs a selected sticker with a bean that is not already last; e.g. index 1 of 4 moves
        // to 3 and the type-4 entry records lastPosition 1.
        int index = getCurrentStickerIndex();
        int num = getStickerCount();
        if (num > 1 && index + 1 < num && getCurrentSticker() != null && getCurrentSticker().getBean() != null) {
            ConfigBean.ContentBean.ViewsBean beanViewClone = getCurrentSticker().bean.clone();
            beanViewClone.setLastPosition(index);
            OperationBean bean = new OperationBean(4, beanViewClone);

            pushUndo(bean, true);
            moveStickerTo(index, num - 1);
        }
    }

    /**
     * Swaps the selected sticker one slot up through moveStickerTo; the type-5 entry stores the
     * old index so undo can move it back.
     */
    public void moveForward() {
        int index = getCurrentStickerIndex();
        int num = getStickerCount();
        if (num > 1 && index + 1 < num && getCurrentSticker() != null) {
            ConfigBean.ContentBean.ViewsBean beanViewClone = getCurrentSticker().bean.clone();
            beanViewClone.setLastPosition(index);
            OperationBean bean = new OperationBean(5, beanViewClone);
            pushUndo(bean, true);

            moveStickerTo(index, index + 1);
        }
    }

    /**
     * Mirror of redo: replays the newest undo entry, pushes its inverse onto redo, and returns
     * whether more undo steps remain.
     */
    public boolean undo() {
        if (!undoStack.isEmpty()) {
            OperationBean bean = undoStack.get(undoStack.size() - 1);
            ConfigBean.ContentBean.ViewsBean beanView = bean.getBean();
            Sticker undoSticker = bean.getSticker();
            switch (bean.getType()) {
                case 0: // 恢复被删除的贴纸
                    // Restores a deleted sticker by appending it, so it comes back on top rather
                    // than at its old position.
                    currentSticker = bean.getSticker();
                    if (currentSticker.getBean().getType() == 2) {
                        stickerIndexes.put(stickers.size(), currentSticker);
                    }
                    stickers.add(currentSticker);
                    pushRedo(new OperationBean(1, currentSticker));
                    if (operationListener != null) {
                        operationListener.onStickerAdded(currentSticker);
                        operationListener.onStickerAttached(currentSticker);
                    }
                    invalidate();
                    break;
                case 1: // 移除新增的贴纸
                    // With no stickers left there is nothing to remove, and no redo entry is
                    // pushed.
                    if (stickers.isEmpty()) {
                        break;
                    }
                    undoSticker = bean.getSticker();
                    removeSticker(undoSticker);
                    pushRedo(new OperationBean(0, undoSticker));
                    break;
                case 2: // 还原贴纸状态
                    restoreSticker(bean.getBean(), true);
                    break;
                case 3:
                    EventBus.getDefault().post(new StickerEvent(3, "undo", bean.getBean()));
                    break;
                case 4: // 置顶
                    // Undoes a move to the top: with lastPosition 1 in a list of four, the sticker
                    // goes from 3 back to 1.
                    moveStickerTo(stickers.size() - 1, beanView.getLastPosition());
                    pushRedo(new OperationBean(4, beanView));
                    break;
                case 5: // 上移一层
                    moveStickerTo(beanView.getLastPosition() + 1, beanView.getLastPosition());
                    pushRedo(new OperationBean(5, beanView));
                    break;
                case 6: // 下移一层
                    moveStickerTo(beanView.getLastPosition() - 1, beanView.getLastPosition());
                    pushRedo(new OperationBean(6, beanView));
                    break;
                case 7: // 置底
                    moveStickerTo(0, beanView.getLastPosition());
                    pushRedo(new OperationBean(7, beanView));
                    break;
                case 8: // 翻转
                    // Flipping the same way again multiplies the mirror by itself, which restores
                    // the matrix.
                    flipStickerHorizontal(undoSticker);
                    pushRedo(new OperationBean(8, undoSticker));
                    break;
                case 9:
                    EventBus.getDefault().post(new StickerEvent(6, "", bean.getBean()));
                    pushRedo(new OperationBean(9, beanView));
                    break;
                case 10:
                    EventBus.getDefault().post(new StickerEvent(5, "", bean.getBean()));
                    pushRedo(new OperationBean(10, beanView));
                    break;
                case 11:
                    EventBus.getDefault().post(new StickerEvent(7, "undo", bean));
                    break;
                case 12:
                    EventBus.getDefault().post(new StickerEvent(8, "undo", bean));
                    break;
                default:
                    break;
            }
            // Removed after the branch; the branches push only onto redoStack.
            undoStack.remove(bean);
        }
        return !undoStack.isEmpty();
    }

    public void setBrushEdit(boolean brushMode) {
        // Entering brush mode selects the type-2 sticker with the highest map key if there is one;
        // leaving it clears the selection.
        this.brushMode = brushMode;
        if (brushMode) {
            Sticker sticker = findLastMappedSticker();
            if (sticker != null) {
                currentSticker = sticker;
                postInvalidate();
            }
        } else {
            currentSticker = null;
            postInvalidate();
        }
    }

    public void setHandlingSticker(long id) {
        // Visits every sticker, so if several beans shared an id the last match would win, with
        // callbacks fired for each; insertSticker's rising ids keep this to one match.
        for (Sticker sticker : stickers) {
            if (sticker.getBean().getId() == id) {
                currentSticker = sticker;
                if (operationListener != null) {
                    operationListener.onStickerSelected(currentSticker);
                    operationListener.onStickerAttached(currentSticker);
                }
            }
        }
        postInvalidate();
    }

    public StickerView(Context context) {
        this(context, null);
    }

    public StickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Records the selected sticker as a type-2 undo entry and clears redo; a null selection
     * records nothing.
     */
    private void recordStickerState(boolean isCaption) {
        if (currentSticker == null) {
            return;
        }
        ConfigBean.ContentBean.ViewsBean viewSave = currentSticker.getBean();
        ConfigBean.ContentBean.ViewsBean beanViewClone = new ConfigBean.ContentBean.ViewsBean();
        // The clone is taken before the live bean gets its new size, so the record keeps the
        // previous width and height.
        beanViewClone = viewSave.clone();

        if (isCaption) {
            // Caption mode writes the current size into the live bean and records the current
            // matrix; otherwise the pre-gesture savedMatrix is recorded.
            viewSave.setWidth(currentSticker.getWidth());
            viewSave.setHeight(currentSticker.getHeight());
            beanViewClone.setMatrix(new Matrix(currentSticker.getMatrix()));
        } else {
            beanViewClone.setMatrix(savedMatrix);
        }

        OperationBean bean = new OperationBean(2, beanViewClone);
        pushUndo(bean, true);
    }

    public void swapStickers(int first, int second) {
        // Swaps only when both indexes are below the list size.
        if (stickers.size() > first && stickers.size() > second) {
            Collections.swap(stickers, first, second);
            postInvalidate();
        }
    }

    public void refresh() {
        postInvalidate();
    }

    public void setIcons(@NonNull List<CircleStickerIcon> icons) {
        // Copies into the view's own final list, so later changes to the argument list do not
        // affect the view.
        this.icons.clear();
        this.icons.addAll(icons);
        this.postInvalidate();
    }

    public void setStickerPosition(@NonNull Sticker sticker) {
        // Moves the box of the bean's width and height so its center sits at the bean center:
        // center (300, 400) with size 200 by 100 translates by (200, 350).
        float x = sticker.getBean().getCenter_x();
        float y = sticker.getBean().getCenter_y();

        float sticker_w = sticker.getBean().getWidth();
        float sticker_h = sticker.getBean().getHeight();
        sticker.getMatrix().postTranslate(x - sticker_w / 2, y - sticker_h / 2);
    }

    public void setStickerRotate(@NonNull Sticker sticker) {
        // Rotates by the bean angle about the bean center; insertSticker calls it after scale and
        // position so the pivot is already in place.
        float angle = sticker.getBean().getAngle();
        float x = sticker.getBean().getCenter_x();
        float y = sticker.getBean().getCenter_y();
        sticker.getMatrix().postRotate(angle, x, y);
    }

    public void setStickerScale(@NonNull Sticker sticker) {
        // Scales about (0,0) from the intrinsic size to the bean size, e.g. bean width 200 over
        // width 100 gives 2; insertSticker runs it before setStickerPosition so the translation is
        // not scaled.
        float scale_w = sticker.getBean().getWidth();
        float scale_h = sticker.getBean().getHeight();

        float w_scale = scale_w / sticker.getWidth();
        float h_scale = scale_h / sticker.getHeight();

        sticker.getMatrix().postScale(w_scale, h_scale, 0, 0);
    }

    public void setStickers(List<Sticker> stickers) {
        // Assigns the reference, so the view and the caller now share one list object.
        this.stickers = stickers;
    }

    public void setTextStickerPosition(@NonNull Sticker sticker) {
        // Centers by the sticker's own width and height, without the bean-size scaling that
        // drawable stickers get.
        float x = sticker.getBean().getCenter_x();
        float y = sticker.getBean().getCenter_y();

        float sticker_w = sticker.getWidth();
        float sticker_h = sticker.getHeight();

        sticker.getMatrix().postTranslate(x - sticker_w / 2, y - sticker_h / 2);

    }

    public StickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The final flags must be assigned inside the try, and the TypedArray is recycled in
        // finally even if reading fails.
        TypedArray a = null;
        handler = new StickerHandler();
        ViewConfiguration configuration = ViewConfiguration.get(context);

        // Device-scaled touch slop used by the tap test in handleActionUp.
        touchSlop = configuration.getScaledTouchSlop();
        try {
            a = context.obtainStyledAttributes(attrs, R.styleable.StickerView);
            showIcons = a.getBoolean(R.styleable.StickerView_showIcons, false);
            showBorder = a.getBoolean(R.styleable.StickerView_showBorder, false);
            bringToFrontCurrent = a.getBoolean(R.styleable.StickerView_bringToFrontCurrentSticker, false);

            borderPaint.setAntiAlias(true);
            borderPaint.setStyle(Paint.Style.STROKE);
            // Border stroke is 1 dp wide with a 6 px shadow; the border color attribute overrides
            // the default color.
            borderPaint.setStrokeWidth(DensityUtils.dp2px(1.0F));
            borderPaint.setShadowLayer(6F, 0F, 0F, Color.parseColor("#F7DEC9"));
            borderPaint.setColor(a.getColor(R.styleable.StickerView_borderColor, Color.parseColor("#F7DEC9")));

            iconPaint.setAntiAlias(true);
            iconPaint.setColor(Color.TRANSPARENT);

            outlinePaint.setAntiAlias(true);
            outlinePaint.setStyle(Paint.Style.STROKE);
            outlinePaint.setStrokeWidth(DensityUtils.dp2px(0.5f));
            outlinePaint.setColor(a.getColor(R.styleable.StickerView_borderColor, Color.parseColor("#FF1B00")));

            // The stacks are created before initIcons and initBrushPaint so they exist before any
            // operation can push onto them.
            undoStack = new LinkedList<>();
            redoStack = new LinkedList<>();
            initIcons();
            initBrushPaint();
        } finally {
            if (a != null) {
                a.recycle();
            }

        }
    }

    public void scaleCurrentSticker(float scaleFactor, boolean record) {
        // Stores the pre-scale matrix in savedMatrix so that, with record true, the undo entry
        // returns the sticker to its size before the call.
        if (currentSticker != null) {
            savedMatrix = new Matrix(currentSticker.getMatrix());
            // Called for its side effect: it writes the sticker center into midPoint, the pivot
            // below. A factor of 1.2 grows the sticker 20% about that center.
            getStickerCenter(currentSticker);
            workMatrix.set(savedMatrix);
            workMatrix.postScale(scaleFactor, scaleFactor, midPoint.x, midPoint.y);
            currentSticker.setMatrix(workMatrix);
            postInvalidate();
            if (record) recordStickerState(false);
        }
    }

    public boolean removeSticker(@NonNull Sticker sticker) {
        // Removes the sticker from the list and the brush-mode map without writing undo history;
        // callers push their own entries. Returns false if the sticker is not in the list.
        if (stickers.contains(sticker)) {
            stickers.remove(sticker);
            if (sticker.getBean().getType() == 2) {
                if (stickerIndexes.containsValue(sticker)) {
                    // values().remove drops one entry that holds this sticker.
                    stickerIndexes.values().remove(sticker);
                }
            }

            if (operationListener != null) {
                operationListener.onStickerRemoved(sticker);
                // The empty-area callback gets the coordinates of the last touch-down, not the
                // position of the removed sticker.
                operationListener.onEmptyAreaTouched(downX, downY);
            }

            if (currentSticker == sticker) {
                currentSticker = null;
            }

            // Clearing a removed selection keeps the border and icons from drawing for a sticker
            // no longer in the list.
            postInvalidate();
            return true;
        } else {
            return false;
        }
    }

    /**
     * 设置当前编辑的贴纸
     *
     * @param sticker {@link Sticker}
     */
    public void setHandlingSticker(Sticker sticker) {
        // A null argument clears the selection without firing any callback.
        currentSticker = sticker;
        if (operationListener != null && sticker != null) {
            operationListener.onStickerSelected(currentSticker);
            operationListener.onStickerAttached(currentSticker);
        }
        postInvalidate();
    }

    public void drawStickers(Canvas canvas) {
        Logger2.logDebug("dispatchDraw drawStickers");
        // Draws every non-null sticker in list order, then the selection border and icons on top.
        int stickerCount = stickers.size();
        for (int i = 0; i < stickerCount; i++) {
            Sticker sticker = stickers.get(i);
            if (sticker != null) {
                sticker.draw(canvas);
            }
        }

        // Decoration needs a selection, an unlocked view, and both the view flag and the sticker's
        // own bean flag for border or icons.
        if (currentSticker != null && !locked && (showBorder || showIcons)) {
            mapStickerBounds(currentSticker, stickerVertices);
            // The four lines join the mapped corners 0-1, 0-3, 1-2 and 3-2, counting each x,y pair
            // as one corner.
            if (showBorder && currentSticker.bean.showBorder) {
                canvas.drawLine(stickerVertices[0], stickerVertices[1], stickerVertices[2], stickerVertices[3], borderPaint);
                canvas.drawLine(stickerVertices[0], stickerVertices[1], stickerVertices[6], stickerVertices[7], borderPaint);
                canvas.drawLine(stickerVertices[2], stickerVertices[3], stickerVertices[4], stickerVertices[5], borderPaint);
                canvas.drawLine(stickerVertices[6], stickerVertices[7], stickerVertices[4], stickerVertices[5], borderPaint);
            }
            if (showIcons && currentSticker.bean.showIcon) {
                // Icons of type 4 turn to match the edge from the third to the fourth mapped
                // corner.
                float rotation = angleBetween(stickerVertices[4], stickerVertices[5], stickerVertices[6], stickerVertices[7]);
                for (int i = 0; i < icons.size(); i++) {
                    CircleStickerIcon sticker_icon = icons.get(i);
                    switch (i) {
                        case 0: // 删除
                            positionIcon(sticker_icon, stickerVertices[0], stickerVertices[1], rotation);
                            sticker_icon.drawIcon(canvas, iconPaint);
                            break;
                        case 2: // 缩放
                            positionIcon(sticker_icon, stickerVertices[4], stickerVertices[5], rotation);
                            sticker_icon.drawIcon(canvas, iconPaint);
                            break;
                        case 3: // 复制
                            positionIcon(sticker_icon, stickerVertices[6], stickerVertices[7], rotation);
                            sticker_icon.drawIcon(canvas, iconPaint);
                            break;
                        case 1: // 翻转，文字贴纸为拖动
                            // Slot 1 holds the flip icon for drawable stickers and the icon at
                            // index 4 for text stickers; other sticker kinds get nothing in this
                            // slot.
                            if (currentSticker instanceof StickerDrawable) {
                                positionIcon(sticker_icon, stickerVertices[2], stickerVertices[3], rotation);
                                sticker_icon.drawIcon(canvas, iconPaint);
                            } else if (currentSticker instanceof TextSticker) {
                                CircleStickerIcon icon = icons.get(4);
                                positionIcon(icon, stickerVertices[2], stickerVertices[3], rotation);
                                icons.get(4).drawIcon(canvas, iconPaint);
                            }
                            break;
                    }
                }
            }
        }
    }

    public void constrainToView(@NonNull Sticker sticker) {
        // Uses touchPoint, the center found in the latest drag step, so it must follow
        // handleMove's center update: in a 1080 px wide view a center at x 1100 shifts by -20.
        int width = getWidth();
        int height = getHeight();

        float moveX = 0f, moveY = 0f;

        if (touchPoint.x < 0f) {
            moveX = -touchPoint.x;
        }

        if (touchPoint.x > width) {
            moveX = width - touchPoint.x;
        }

        if (touchPoint.y < 0f) {
            moveY = -touchPoint.y;
        }

        if (touchPoint.y > height) {
            moveY = height - touchPoint.y;
        }
        sticker.getMatrix().postTranslate(moveX, moveY);
    }

    @NonNull
    public PointF getMidPoint(@Nullable MotionEvent event) {
        // With fewer than two pointers it returns (0,0); either way it overwrites and returns the
        // shared midPoint.
        if (event == null || event.getPointerCount() < 2) {
            midPoint.set(0, 0);
            return midPoint;
        }
        float x = (event.getX(0) + event.getX(1)) / 2;
        float y = (event.getY(0) + event.getY(1)) / 2;
        midPoint.set(x, y);
        return midPoint;
    }

    public void notifyStickerTapped() {
        // Forwards a tap to the listener only when a sticker is selected.
        if (operationListener != null && currentSticker != null) {
            operationListener.onStickerTapped(currentSticker);
        }
    }

    @NonNull
    public Bitmap captureBitmap() throws OutOfMemoryError {
        // Renders the whole view, children plus stickers, into a new ARGB_8888 bitmap; if a
        // sticker is selected and the view is unlocked, the border and icons are captured too. A
        // zero width or height makes Bitmap.createBitmap throw.
        Bitmap output = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        output.setHasAlpha(true);
        draw(canvas);
        return output;
    }

    public float getTwoFingerAngle(@Nullable MotionEvent event) {
        // Angle of the line between the first two pointers, or 0 with fewer than two.
        return event != null && event.getPointerCount() >= 2 ? angleBetween(event.getX(0), event.getY(0), event.getX(1), event.getY(1)) : 0;
    }

    @Nullable
    public Sticker findStickerAt() {
        // Walks from the top of the z-order down, so the topmost sticker under the last touch-down
        // wins.
        for (int i = stickers.size() - 1; i >= 0; i--) {
            if (containsPoint(stickers.get(i), downX, downY)) {
                return stickers.get(i);
            }
        }
        return null;
    }

    private Sticker findStickerInMapAt() {
        // Hit-tests only stickers in the brush-mode map, returning the first hit in reverse of the
        // map's iteration order.
        List<Sticker> stickersList = new ArrayList<>(stickerIndexes.values());
        for (int i = stickersList.size() - 1; i >= 0; i--) {
            if (containsPoint(stickersList.get(i), downX, downY)) {
                return stickersList.get(i);
            }
        }
        return null;
    }

    @NonNull
    public PointF getStickerCenter(@Nullable Sticker sticker) {
        // Writes the mapped center into the shared midPoint, or (0,0) for null.
        if (sticker == null) {
            midPoint.set(0, 0);
            return midPoint;
        }

        sticker.getMappedCenterPoint(midPoint, tmpPoint, mapPoint);
        return midPoint;
    }

    public void requestStickerEdit() {
        // Forwards an edit request to the listener only when a sticker is selected.
        if (operationListener != null && currentSticker != null) {
            operationListener.onStickerEditRequested(currentSticker);
        }
    }

    public void flipStickerHorizontal(Sticker sticker) {
        // Writes no undo entry, because undo and redo call it while replaying a flip. preScale
        // mirrors in the sticker's own space before its existing transform, about the point
        // fillCenterPoint stored in midPoint.
        ConfigBean.ContentBean.ViewsBean beanTmp = sticker.getBean();
        beanTmp.setFlip(!beanTmp.isFlip());
        sticker.fillCenterPoint(midPoint);
        sticker.getMatrix().preScale(-1, 1, midPoint.x, midPoint.y);
        sticker.setFlippedHorizontally(!sticker.isFlippedHorizontally());
        postInvalidate();
    }

    /**
     * Every move rebuilds workMatrix from startMatrix (the matrix captured at touch-down, or when
     * two-finger zoom starts) and
     * applies the total offset since down. Moves therefore never accumulate rounding error, and a
     * skipped event loses nothing.
     */
    public void handleMove(@NonNull MotionEvent event) {
        switch (touchMode) {
            case TouchMode.DRAG:
                // The translation is the total offset since touch-down: a finger that started at
                // (100, 100) and is now at (130, 90) moves startMatrix by (30, -10).
                workMatrix.set(startMatrix);
                workMatrix.postTranslate(event.getX() - downX, event.getY() - downY);
                currentSticker.setMatrix(workMatrix);
                currentSticker.getMappedCenterPoint(touchPoint, tmpPoint, mapPoint);
                // 靠近中心时吸附居中
                if (touchPoint.x > minX && touchPoint.x < maxX) {
                    // Snaps the center exactly onto the view's middle line: with width 1080, a
                    // center at 545 is shifted by -5.
                    workMatrix.postTranslate(getWidth() / 2.0f - touchPoint.x, 0f);
                    currentSticker.setMatrix(workMatrix);
                }
                if (touchPoint.y > minY && touchPoint.y < maxY) {
                    workMatrix.postTranslate(0f, getHeight() / 2.0f - touchPoint.y);
                    currentSticker.setMatrix(workMatrix);
                }
                // Applied after snapping, so pushing the center back inside the view wins over the
                // snap.
                if (restrictInside) {
                    constrainToView(currentSticker);
                }
                invalidate();
                break;
            case TouchMode.ICON:
                // ICON mode passes each move to the icon's onUp handler, which receives this view
                // and the event.
                if (activeIcon != null) {
                    activeIcon.onUp(this, event);
                    invalidate();
                }
                break;
            case TouchMode.ZOOM_WITH_TWO_FINGER:
                // Scale is the two-finger distance over the distance at POINTER_DOWN, e.g. 300
                // over 200 gives 1.5, and rotation is the angle change; both pivot on the midpoint
                // from POINTER_DOWN.
                float distance = getTwoFingerDistance(event);
                float rotation = getTwoFingerAngle(event);
                workMatrix.set(startMatrix);
                workMatrix.postScale(distance / centerDistance, distance / centerDistance, midPoint.x, midPoint.y);
                workMatrix.postRotate(rotation - initialAngle, midPoint.x, midPoint.y);
                currentSticker.setMatrix(workMatrix);
                invalidate();
                break;
            default:
                break;
        }
    }

    public float angleBetween(float x1, float y1, float x2, float y2) {
        // Degrees in the range -180 to 180 of the vector from the second point to the first; (0,0)
        // against (10,0) gives atan2(0, -10), which is 180.
        return (float) Math.toDegrees(Math.atan2(y1 - y2, x1 - x2));
    }

    public void fitStickerToView(@Nullable Sticker sticker, float viewWidth, float viewHeight) {
        if (sticker == null) {
            return;
        }
        // The smaller of the two arguments becomes the scale factor. Scaling about the pivot and
        // then adding (scale - 1) times the pivot adds up to a scale about (0,0), with a centering
        // offset on the longer axis added on top.
        scaleMatrix.set(sticker.getMatrix());
        float scale = viewWidth > viewHeight ? viewHeight : viewWidth;
        float translateX = (scale - 1) * sticker.getScalePivot().x;
        float translateY = (scale - 1) * sticker.getScalePivot().y;

        scaleMatrix.postScale(scale, scale, sticker.getScalePivot().x, sticker.getScalePivot().y);
        if (viewWidth > viewHeight) {
            // With arguments 2 and 1.5, scale is 1.5; in a 1080 px wide view the centering offset
            // is (1080 - 1080 * 1.5 / 2) / 2 = 135.
            translateX += (getWidth() - getWidth() * scale / viewWidth) / 2;
            scaleMatrix.postTranslate(translateX, translateY);

        } else {
            translateY += (getHeight() - getHeight() * scale / viewHeight) / 2;
            scaleMatrix.postTranslate(translateX, translateY);
        }

        sticker.getMatrix().reset();
        sticker.setMatrix(scaleMatrix);
        postInvalidate();
    }

    @Nullable
    public CircleStickerIcon findIconAt() {
        // Squared distance is compared with the square of twice the radius, so an icon of radius
        // 20 accepts touches up to 40 px from its center.
        for (CircleStickerIcon icon : icons) {
            float x = icon.getCenterX() - downX;
            float y = icon.getCenterY() - downY;
            float distance_pow_2 = x * x + y * y;
            if (distance_pow_2 <= Math.pow(icon.getRadius() + icon.getRadius(), 2)) {
                return icon;
            }
        }
        return null;
    }

    public void insertSticker(@NonNull Sticker sticker, boolean restore, int index, int type) {
        // A sticker already in the list only triggers a redraw; each new one gets an id from
        // max(currentTimeMillis, lastStickerId + 1), so two inserts in the same millisecond T get
        // T and T + 1.
        if (stickers.contains(sticker)) {
            postInvalidate();
            return;
        }
        // Ids come from the millisecond clock, raised above the last id given so that each insert
        // gets its own id. Lookups by id (restoreSticker, setHandlingSticker) rely on this.
        lastStickerId = Math.max(System.currentTimeMillis(), lastStickerId + 1);
        sticker.getBean().setId(lastStickerId);
        // Placement: a saved bean matrix wins outside restore; a bean center of (0,0) means "no
        // position" and centers the sticker; otherwise the bean's size, center and angle rebuild
        // the matrix.
        if (sticker.getBean().getMatrix() != null && !restore) {
            sticker.setMatrix((sticker.getBean().getMatrix()));
        } else if (sticker.getBean().getCenter_x() == 0 && sticker.getBean().getCenter_y() == 0) {
            placeStickerAtCenter(sticker, index, type);
        } else {
            if (sticker instanceof TextSticker) {
                setTextStickerPosition(sticker);
            } else {
                setStickerScale(sticker);
                setStickerPosition(sticker);
            }
            setStickerRotate(sticker);
        }

        // A normal insert records type 1 (undo removes it), selects the sticker, and appends it on
        // top; type-2 stickers skip the attach callback and are mapped at their new index.
        if (!restore) {
            OperationBean bean = new OperationBean(1, sticker);
            pushUndo(bean, true);
            currentSticker = sticker;

            if (operationListener != null && sticker.bean.getType() != 2) {
                operationListener.onStickerAttached(currentSticker);
            }
            if (sticker.getBean().getType() == 2) {
                stickerIndexes.put(stickers.size(), sticker);
            }
            stickers.add(sticker);
        } else {
            // Restore replaces the entry at index, so index must already exist in the list; no
            // undo entry is written and the selection does not change.
            stickers.set(index, sticker);
            if (sticker.getBean().getType() == 2) {
                stickerIndexes.put(index, sticker);
            }
        }
        Logger2.logDebug("sticker size:" + stickers.size());
        if (operationListener != null) {
            operationListener.onStickerAdded(sticker);
        }
        postInvalidate();
    }

    public void positionIcon(@NonNull CircleStickerIcon icon, float x, float y, float rotation) {
        // Icons of type 4 are first rotated about their own center; all icons are then translated
        // so their center lands on (x, y), which is also what findIconAt tests against.
        icon.setCenterX(x);
        icon.setCenterY(y);
        icon.getMatrix().reset();

        if (icon.getType() == 4) {
            icon.getMatrix().postRotate(rotation, icon.getWidth() / 2.0F, icon.getHeight() / 2.0F);
        }
        icon.getMatrix().postTranslate(x - icon.getWidth() / 2.0F, y - icon.getHeight() / 2.0F);
    }

    public void rotateCurrentSticker(float degree, boolean record) {
        if (currentSticker != null) {
            // Same pattern as scaleCurrentSticker: savedMatrix holds the pre-rotation matrix for
            // the undo entry, and getStickerCenter writes the pivot into midPoint.
            savedMatrix = new Matrix(currentSticker.getMatrix());
            getStickerCenter(currentSticker);
            workMatrix.set(savedMatrix);
            workMatrix.postRotate(degree, midPoint.x, midPoint.y);
            currentSticker.setMatrix(workMatrix);
            postInvalidate();
            if (record) {
                recordStickerState(false);
            }
        }
    }

    public boolean replaceWithCurrent(@Nullable Sticker newSticker) {
        // Swaps in the new sticker at the same list slot with the current matrix and flip flags.
        return replaceSticker(newSticker, true);
    }

    public boolean containsPoint(@NonNull Sticker sticker, float x, float y) {
        // Writes the point into the shared mapPoint that sticker.contains reads; a null sticker
        // returns false.
        mapPoint[0] = x;
        mapPoint[1] = y;
        return sticker != null && sticker.contains(mapPoint);
    }

    @NonNull
    public PointF getStickerOrigin(@Nullable Sticker sticker) {
        // Writes the mapped origin into the shared originPoint, or (0,0) for null.
        if (sticker == null) {
            originPoint.set(0, 0);
            return originPoint;
        }
        sticker.getMappedOriginPoint(originPoint, tmpPoint, mapPoint);
        return originPoint;
    }

    public void mapStickerBounds(@Nullable Sticker sticker, @NonNull float[] points) {
        if (sticker == null) {
            // A null sticker zero-fills the whole array; otherwise the sticker's bound points are
            // mapped into it.
            Arrays.fill(points, 0);
        } else {
            sticker.getBoundPoints(matrixValues);
            sticker.getMappedPoints(points, matrixValues);
        }
    }

    public void flipStickerByMask(@Nullable Sticker sticker, int direction) {
        // Only the horizontal flip is recorded, as type 8, which clears redo; a vertical flip
        // changes the matrix with no undo entry. The listener is told even when direction sets
        // neither bit.
        if (sticker != null) {
            sticker.fillCenterPoint(midPoint);
            if ((direction & FLIP_HORIZONTALLY) > 0) {
                sticker.bean.setFlip(!sticker.bean.isFlip());
                pushUndo(new OperationBean(8, sticker), true);
                sticker.getMatrix().preScale(-1, 1, midPoint.x, midPoint.y);
                sticker.setFlippedHorizontally(!sticker.isFlippedHorizontally());
            }
            if ((direction & FLIP_VERTICALLY) > 0) {
                sticker.getMatrix().preScale(1, -1, midPoint.x, midPoint.y);
                sticker.setFlippedVertically(!sticker.isFlippedVertically());
            }
            if (operationListener != null) {
                operationListener.onStickerFlipped(sticker);
            }
            postInvalidate();
        }
    }

    public void placeStickerAtCenter(@NonNull Sticker sticker, int index, int type) {
        Rect rect = new Rect();
        // Centers horizontally on the full width but vertically on the visible part of the view,
        // so a partly off-screen view still gets the sticker within sight.
        getLocalVisibleRect(rect);

        float canvasCenterX = (getWidth() - sticker.getWidth()) / 2f;
        getHeight();
        float canvasCenterY = (rect.bottom + rect.top - sticker.getHeight()) / 2f;

        int offset = 0;
        if (type == 1) {
            sticker.getMatrix().postTranslate(canvasCenterX, canvasCenterY);
            offset = 0;
        } else {
            // Any type other than 1 cascades copies: index 0 is offset 40 px on both axes, index 1
            // by 80 px.
            offset = (index + 1) * 40;
            sticker.getMatrix().postTranslate(canvasCenterX + offset, canvasCenterY + offset);
        }
        // The bean center is the local center plus the same translation: width 1080 and a 200 px
        // wide sticker give 440, and a local center x of 100 gives a bean center_x of 540.
        float x = sticker.getCenterPoint().x + canvasCenterX + (type == 1 ? 0 : offset);
        float y = sticker.getCenterPoint().y + canvasCenterY + (type == 1 ? 0 : offset);
        ConfigBean.ContentBean.ViewsBean viewsBean = sticker.getBean();
        viewsBean.setCenter_x(x);
        viewsBean.setCenter_y(y);
        viewsBean.setWidth(sticker.getWidth());
        viewsBean.setHeight(sticker.getHeight());
    }

    @NonNull
    public StickerView setRestrictInside(boolean restrictInside) {
        // Returns this so setters can be chained.
        this.restrictInside = restrictInside;
        return this;
    }

    @NonNull
    public StickerView setOperationListener(@Nullable OnStickerOperationListener operationListener) {
        this.operationListener = operationListener;
        return this;
    }

    /**
     * Callbacks run synchronously from touch handling, insert and remove, undo and redo;
     * onStickerAttached comes from a delayed single tap, selection by setHandlingSticker or an
     * insert, while a double tap calls onStickerDragged.
     */
    public interface OnStickerOperationListener {
        void onEmptyAreaTouched(float x, float y);

        void onStickerScaled(@NonNull Sticker sticker);

        void onStickerRestored(@NonNull Sticker sticker);

        void onStickerDragged(@NonNull Sticker sticker);

        void onStickerEditRequested(@NonNull Sticker sticker);

        void onStickerSelected(@NonNull Sticker sticker);

        void onStickerAttached(@NonNull Sticker sticker);

        void onStickerTapped(@NonNull Sticker sticker);

        void onStickerMoved(@NonNull Sticker sticker);

        void onStickerRemoved(@NonNull Sticker sticker);

        void onStickerAdded(@NonNull Sticker sticker);

        void onStickerFlipped(@NonNull Sticker sticker);

    }

    public void pushUndo(OperationBean operationBean, boolean needClear) {
        // Every stack change posts a type-4 StickerEvent whose last argument names the change: 0
        // for an undo push, 1 for a redo push, 2 when undo is cleared and 3 when redo is cleared.
        // needClear is true for new user actions and false while replaying history.
        undoStack.add(operationBean);
        // 绘制按钮颜色
        EventBus.getDefault().post(new StickerEvent(4, "", 0));
        if (needClear) {
            clearRedoStack();
        }
    }

    public void pushRedo(OperationBean operationBean) {
        // Appends to the redo top; called only while undo replays an entry.
        redoStack.add(operationBean);
        EventBus.getDefault().post(new StickerEvent(4, "", 1));
    }

    public void clearRedoStack() {
        // The event is posted even when the stack was already empty.
        if (redoStack.size() > 0) {
            redoStack.clear();
        }
        EventBus.getDefault().post(new StickerEvent(4, "", 3));
    }

    @NonNull
    public StickerView setLocked(boolean locked) {
        this.locked = locked;
        postInvalidate();
        return this;
    }

    @NonNull
    public StickerView setMinClickDelayTime(int minClickDelay) {
        // Changes both the double-tap window and the single-tap delay, which is this value plus 10
        // ms.
        this.minClickDelay = minClickDelay;
        return this;
    }

    public void clearUndoStack() {
        // Posts its event even when the stack was already empty.
        if (undoStack.size() > 0) {
            undoStack.clear();
        }
        EventBus.getDefault().post(new StickerEvent(4, "", 2));
    }

    public float getTwoFingerDistance(@Nullable MotionEvent event) {
        // Returns 0 with fewer than two pointers.
        if (event == null || event.getPointerCount() < 2) {
            return 0;
        }
        return distance(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
    }

    /**
     * Length of the hypotenuse of a right-angled triangle.
     */
    public float distance(float x0, float y0, float x1, float y1) {
        // Computed in double precision and narrowed to float only at the end.
        double x = x0 - x1;
        double y = y0 - y1;
        return (float) Math.sqrt(x * x + y * y);
    }

    public boolean replaceSticker(@Nullable Sticker newSticker, boolean noNeedAjust) {
        // Returns false when either sticker is null. Otherwise it copies the current matrix and
        // flip flags when noNeedAjust is true, or centers and half-fits the new sticker using the
        // current sticker's size.
        if (currentSticker != null && newSticker != null) {
            float width = getWidth();
            float height = getHeight();

            if (noNeedAjust) {
                newSticker.setMatrix(currentSticker.getMatrix());
                newSticker.setFlippedVertically(currentSticker.isFlippedVertically());
                newSticker.setFlippedHorizontally(currentSticker.isFlippedHorizontally());
            } else {
                currentSticker.getMatrix().reset();
                // For a 1080 by 1920 view and a current sticker 540 px wide and tall, the offsets
                // are (270, 690) and scaleFactor is 1080 / 540 = 2, so postScale applies 1 about
                // the view center.
                float offsetX = (width - currentSticker.getWidth()) / 2f;
                float offsetY = (height - currentSticker.getHeight()) / 2f;
                newSticker.getMatrix().postTranslate(offsetX, offsetY);

                float scaleFactor = width < height ? width / currentSticker.getWidth() : height / currentSticker.getHeight();
                newSticker.getMatrix().postScale(scaleFactor / 2f, scaleFactor / 2f, width / 2f, height / 2f);
            }
            // The new sticker takes the old one's list slot and becomes the selection; nothing is
            // recorded for undo.
            int index = stickers.indexOf(currentSticker);
            stickers.set(index, newSticker);
            currentSticker = newSticker;
            postInvalidate();
            return true;
        } else {
            return false;
        }

    }

    private void restoreSticker(ConfigBean.ContentBean.ViewsBean beanView, boolean undo) {
        // Finds the sticker whose bean has the stored id (the last match if several) and swaps in
        // the stored bean and matrix; the state it replaces goes to the other stack so the step
        // can be reversed.
        if (stickers.isEmpty()) {
            return;
        }
        Sticker sticker = null;
        for (Sticker s : stickers) {
            if (s.getBean().getId() == beanView.getId()) {
                sticker = s;
            }
        }

        if (sticker != null) {
            ConfigBean.ContentBean.ViewsBean oldBean = new ConfigBean.ContentBean.ViewsBean();
            oldBean = sticker.getBean().clone();
            // The snapshot pairs a bean clone with a copy of the live matrix, so later edits to
            // either do not change the record.
            oldBean.setMatrix(new Matrix(sticker.getMatrix()));

            // Undo saves onto redo; redo saves onto undo without clearing redo, so both histories
            // stay intact.
            if (undo) {
                pushRedo(new OperationBean(2, oldBean));
            } else {
                pushUndo(new OperationBean(2, oldBean), false);
            }


            // The matrix is replaced only when the stored bean carries one; otherwise the sticker
            // keeps its current transform.
            sticker.setBean(beanView);
            if (beanView.getMatrix() != null) {
                sticker.getMatrix().reset();
                sticker.setMatrix((beanView.getMatrix()));
            }

            if (operationListener != null) {
                operationListener.onStickerRestored(sticker);
            }
            invalidate();
        }
    }

    public void pasteStickerFrom(StickerView stickerView) {
        // Copies the argument view's selected sticker into that same view, shifted 40 px right and
        // down. addSticker then applies the copied bean matrix and gives the copy a fresh id.
        Sticker sticker = stickerView.getCurrentSticker();
        if (sticker == null) {
            return;
        }
        ConfigBean.ContentBean.ViewsBean oldBean = new ConfigBean.ContentBean.ViewsBean();
        oldBean = sticker.getBean().clone();
        Matrix matrix = new Matrix(sticker.getMatrix());
        // The offset goes into the cloned bean's matrix, which insertSticker applies since restore
        // is false.
        matrix.postTranslate(4 * 10, 4 * 10);
        oldBean.setMatrix(matrix);

        Sticker sticker1 = null;
        if (sticker instanceof TextSticker) {
            sticker1 = new TextSticker(BaseApplication.appContext, oldBean);
        } else if (sticker instanceof StickerDrawable) {
            // A drawable copy reuses the source drawable; the bean color is applied only if it
            // starts with "#", and the 0 to 1 alpha is scaled to 0 to 255, so 0.5 becomes 127.
            sticker1 = new StickerDrawable(oldBean, sticker.getDrawable());
            if (!TextUtils.isEmpty(oldBean.getColor()) && oldBean.getColor().startsWith("#")) {
                ((StickerDrawable) sticker1).setColor(Color.parseColor(oldBean.getColor()));
            }
            ((StickerDrawable) sticker1).setAlpha((int) (oldBean.getAlpha() * 255.0));
        }

        if (sticker1 != null) {
            stickerView.addSticker(sticker1, false, 0, 0);
        }

    }

    public void updateSticker(@NonNull Sticker sticker, ConfigBean.ContentBean.ViewsBean oldBean) {
        // Only stickers in this view are handled; a null old bean just redraws, otherwise it
        // becomes a type-2 undo entry and redo is cleared.
        if (stickers.contains(sticker)) {
            postInvalidate();
            if (oldBean == null) {
                return;
            }
            pushUndo(new OperationBean(2, oldBean), true);
        }
    }

    public StickerView addSticker(@NonNull Sticker sticker, boolean restore, int index, int type) {
        // Placement reads the view's size and visible rect, so an insert waits until the first
        // layout has run.
        if (ViewCompat.isLaidOut(this)) {
            insertSticker(sticker, restore, index, type);
        } else {
            // if not, wait until layout has been done
            post(() -> insertSticker(sticker, restore, index, type));
        }
        return this;
    }

    public void setStickerRotateAngle(int direction) {
        // Text stickers are skipped; any other selection goes to flipStickerByMask with the given
        // direction bits, and with no selection nothing happens.
        if (currentSticker instanceof TextSticker) {
            return;
        }
        flipStickerByMask(currentSticker, direction);
        if (currentSticker != null) {
            currentSticker.getBean();
        }
    }
}
