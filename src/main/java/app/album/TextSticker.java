/*
 * Renders the bean's text through a StaticLayout sized to boxWidth, and rebuilds the layout
 * whenever the bean or the width changes. Every route to a new config (constructor,
 * applyViewsBean, applyConfig) ends in setBean, which reads the width and calls buildLayout;
 * resize changes only the width. buildLayout writes the resulting height back into the bean, so
 * the bean and the drawn text stay in step.
 */
package app.album;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;

import app.common.util.FontHelper;

import com.valmevik.module_main.bean.edit.ConfigBean;
import com.valmevik.module_main.constant.TextStickerConfig;

/**
 * Text sticker: lays out the bean's text in a box of the bean's width with its font, size, colour,
 * alignment, spacing, bold, shadow and alpha. The box height follows the text.
 */
public class TextSticker extends Sticker {
    private static final String DEFAULT_COLOR = "#787878";
    private static final float MIN_WIDTH = 40f;
    // 两次 resize 间隔超过它就算新的一次拖动
    private static final long RESIZE_GESTURE_GAP = 300;

    private final TextPaint textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    private StaticLayout staticLayout;
    /**
     * Width of the layout box in px; zero or less makes buildLayout size it to the text.
     */
    private float boxWidth;
    /**
     * resizeBase is the width when the current drag began, and lastResizeTime is when the last
     * resize call came, used to tell one drag from the next.
     */
    private float resizeBase;
    private long lastResizeTime;

    public TextSticker(Context context, ConfigBean.ContentBean.ViewsBean viewsBean) {
        applyViewsBean(viewsBean);
    }

    /**
     * Takes the given bean as this sticker's config and lays the text out again.
     */
    public void applyViewsBean(ConfigBean.ContentBean.ViewsBean viewsBean) {
        setBean(viewsBean);
    }

    /**
     * A copy of the current config, for editors that change it before handing it back.
     */
    public ConfigBean.ContentBean.ViewsBean getViewBean() {
        // Returns a clone, so edits stay invisible to this sticker until they are passed back
        // through applyViewsBean.
        return viewsBean.clone();
    }

    @Override
    public void setBean(ConfigBean.ContentBean.ViewsBean bean) {
        super.setBean(bean);
        // The width must come from the bean before buildLayout, which reads boxWidth.
        boxWidth = bean.getWidth();
        buildLayout();
    }

    @Override
    public void applyConfig(ConfigBean.ContentBean.ViewsBean model) {
        applyViewsBean(model);
    }

    /**
     * Widens (positive) or narrows the text box by delta px, measured from its width when the
     * current drag began. The new width is written back to the bean.
     */
    public void resize(float delta) {
        long now = SystemClock.uptimeMillis();
        // Example: with width 200, delta 30 gives 230. A call 100 ms later with delta 50 still
        // starts from 200 and gives 250. Delta -180 is clamped to 40.
        if (now - lastResizeTime > RESIZE_GESTURE_GAP) {
            resizeBase = boxWidth;
        }
        lastResizeTime = now;
        boxWidth = Math.max(MIN_WIDTH, resizeBase + delta);
        viewsBean.setWidth(boxWidth);
        buildLayout();
    }

    private void buildLayout() {
        ConfigBean.ContentBean.ViewsBean b = viewsBean;
        String text = b.getText() == null ? "" : b.getText();
        // Sizes of zero or less fall back to the default size.
        textPaint.setTextSize(b.getText_size() > 0 ? b.getText_size() : TextStickerConfig.DEFAULT_TEXT_SIZE);
        // Only values starting with '#' reach parseColor; anything else gets the grey default.
        String color = !TextUtils.isEmpty(b.getColor()) && b.getColor().startsWith("#") ? b.getColor() : DEFAULT_COLOR;
        textPaint.setColor(Color.parseColor(color));
        // The bean's alpha is a fraction, so 0.5 gives 127 after truncation. setAlpha changes only
        // the paint, and the next rebuild restores this value.
        textPaint.setAlpha((int) (b.getAlpha() * 255));
        Typeface typeface = TextUtils.isEmpty(b.getText_font()) ? null : FontHelper.loadFont(b.getText_font());
        textPaint.setTypeface(typeface != null ? typeface : Typeface.DEFAULT);
        textPaint.setFakeBoldText(b.isBold());
        if (b.isShadow()) {
            textPaint.setShadowLayer(4f, 2f, 2f, 0x66000000);
        } else {
            textPaint.clearShadowLayer();
        }
        // 字间距 1.0 为正常，换成 em
        textPaint.setLetterSpacing(b.getText_space() > 0 ? b.getText_space() - 1f : 0f);

        // The measured width of the unwrapped text, at least MIN_WIDTH, becomes the box width and
        // stays until a resize or a new bean.
        if (boxWidth <= 0) {
            boxWidth = Math.max(MIN_WIDTH, StaticLayout.getDesiredWidth(text, textPaint));
        }
        // 1 centres the text, 2 aligns it to the opposite edge, and any other value to the normal
        // edge.
        Layout.Alignment alignment = b.getText_alignment() == 1 ? Layout.Alignment.ALIGN_CENTER
                : b.getText_alignment() == 2 ? Layout.Alignment.ALIGN_OPPOSITE : Layout.Alignment.ALIGN_NORMAL;
        // Line spacing is a multiplier with no extra px; 0 or less means single spacing.
        float lineSpace = b.getLine_space() > 0 ? b.getLine_space() : 1f;
        staticLayout = StaticLayout.Builder.obtain(text, 0, text.length(), textPaint, (int) Math.ceil(boxWidth))
                .setAlignment(alignment)
                .setLineSpacing(0f, lineSpace)
                .setIncludePad(false)
                .build();
        // getHeight now reads the new layout, so the bean's height matches the text just laid out.
        b.setHeight(getHeight());
    }

    @Override
    public float getWidth() {
        return boxWidth;
    }

    @Override
    public float getHeight() {
        return staticLayout == null ? 0 : staticLayout.getHeight();
    }

    @Override
    public void drawSticker(Canvas canvas) {
        canvas.save();
        // Concatenating the matrix lets the layout draw in local coordinates, and save/restore
        // keeps the transform off the caller's canvas state.
        canvas.concat(getMatrix());
        staticLayout.draw(canvas);
        canvas.restore();
    }

    // 文字贴纸没有 Drawable
    @Override
    public Drawable getDrawable() {
        return null;
    }

    @Override
    public TextSticker setDrawable(Drawable drawable) {
        return this;
    }

    @Override
    public TextSticker setAlpha(int alpha) {
        textPaint.setAlpha(alpha);
        return this;
    }
}
