/*
 * Builds an Android nine-patch chunk from stretch ranges, then combines it with a bitmap into a
 * NinePatch or NinePatchDrawable. The add methods append start/end pairs to xStretches or
 * yStretches, either in pixels or as fractions of the current width and height. Call setSize
 * before any ratio or centered method that should use the new size. encodeChunk serializes the
 * lists, and toNinePatch and toDrawable need the bitmap constructor. With the size-only
 * constructor they return null, and only the raw chunk can be used.
 */
package app.edit;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.NinePatch;
import android.graphics.drawable.NinePatchDrawable;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;

public class NinePatchBuilder {

    /**
     * Flat lists of divs: each pair of entries is the start and end of one stretch band.
     */
    public ArrayList<Integer> xStretches, yStretches;
    public int width, height;
    public Bitmap bitmap;
    public Resources resources;

    public NinePatchBuilder(Resources resources, Bitmap bitmap) {
        xStretches = new ArrayList<>();
        yStretches = new ArrayList<>();
        width = bitmap.getWidth();
        height = bitmap.getHeight();
        this.bitmap = bitmap;
        this.resources = resources;
    }

    public NinePatchBuilder(int originWidth, int originHeight) {
        xStretches = new ArrayList<>();
        yStretches = new ArrayList<>();
        width = originWidth;
        height = originHeight;
    }

    /**
     * 添加横向拉伸步骤(X轴)
     *
     * @param left  左侧坐标
     * @param width 要拉伸的宽度
     */
    public NinePatchBuilder addStretchXByLength(int left, int width) {
        xStretches.add(left);
        xStretches.add(left + width);
        return this;
    }

    /**
     * 添加横向拉伸步骤(X轴)
     *
     * @param left  左侧坐标
     * @param right 拉伸宽度的右端坐标
     */
    public NinePatchBuilder addStretchXByEnd(int left, int right) {
        xStretches.add(left);
        xStretches.add(right);
        return this;
    }

    /**
     * 添加纵向拉伸步骤(Y轴)
     *
     * @param top    顶部坐标
     * @param height 拉伸高度
     */
    public NinePatchBuilder addStretchYByLength(int top, int height) {
        yStretches.add(top);
        yStretches.add(top + height);
        return this;
    }

    /**
     * 添加纵向拉伸步骤(Y轴)
     *
     * @param top    顶部坐标
     * @param bottom 拉伸高度的底部坐标
     */
    public NinePatchBuilder addStretchYByEnd(int top, int bottom) {
        yStretches.add(top);
        yStretches.add(bottom);
        return this;
    }

    /**
     * 设置ninePatch后的尺寸
     *
     * @param width  宽度
     * @param height 高度
     */
    public NinePatchBuilder setSize(int width, int height) {
        this.width = width;
        this.height = height;
        return this;
    }

    /**
     * 添加横向拉伸步骤(X轴)，采用百分比计算
     *
     * @param left  左侧坐标比例
     * @param width 拉伸的宽度比例
     */
    public NinePatchBuilder addStretchXByRatio(float left, float width) {
        // With this.width 200, left 0.25 and width 0.5, the pair is 50 and 50 + 100 = 150.
        int startX = (int) (left * this.width);
        xStretches.add(startX);
        xStretches.add(startX + (int) (width * this.width));
        return this;
    }

    /**
     * 添加横向拉伸步骤(X轴)，采用百分比计算
     *
     * @param left  左侧坐标比例
     * @param right 拉伸宽度右侧坐标比例
     */
    public NinePatchBuilder addStretchXByRatioEnd(float left, float right) {
        // Both ends are truncated on their own. With width 200, right 0.999 gives 199.
        xStretches.add((int) (left * this.width));
        xStretches.add((int) (right * this.width));
        return this;
    }

    /**
     * 添加纵向拉伸步骤(Y轴)，采用百分比计算
     *
     * @param top    顶部坐标比例
     * @param height 拉伸高度比例
     */
    public NinePatchBuilder addStretchYByRatio(float top, float height) {
        int startY = (int) (top * this.height);
        yStretches.add(startY);
        yStretches.add(startY + (int) (height * this.height));
        return this;
    }

    /**
     * 添加纵向拉伸步骤(Y轴)
     *
     * @param top    顶部坐标比例
     * @param bottom 底部坐标比例
     */
    public NinePatchBuilder addStretchYByRatioEnd(float top, float bottom) {
        yStretches.add((int) (top * this.height));
        yStretches.add((int) (bottom * this.height));
        return this;
    }

    /**
     * 添加居中只拉伸高度
     *
     * @param stretchHeight 要拉伸的高度
     */
    public NinePatchBuilder addCenterStretchY(int stretchHeight) {
        // With height 100 and stretchHeight 30, top = 35 and the pair is 35, 65. An odd leftover
        // rounds down, so the extra pixel falls below the band.
        int top = (this.height - stretchHeight) / 2;
        yStretches.add(top);
        yStretches.add(top + stretchHeight);
        return this;
    }

    /**
     * 添加居中只拉伸宽度
     *
     * @param stretchWidth 要拉伸的宽度
     */
    public NinePatchBuilder addCenterStretchX(int stretchWidth) {
        int left = (this.width - stretchWidth) / 2;
        xStretches.add(left);
        xStretches.add(left + stretchWidth);
        return this;
    }

    /**
     * @return NinePatch，没有bitmap时为null
     */
    public NinePatch toNinePatch() {
        byte[] chunk = encodeChunk();
        NinePatch np;
        if (bitmap != null)
            np = new NinePatch(bitmap, chunk, null);
        else
            np = null;
        return np;
    }

    /**
     * 添加居中只拉伸高度
     *
     * @param heightRatio 要拉伸的高度比例
     */
    public NinePatchBuilder addCenterStretchYByRatio(float heightRatio) {
        // With height 101 and ratio 0.5, the band is 50 tall, top = (101 - 50) / 2 = 25, and the
        // pair is 25, 75.
        int height = (int) (this.height * heightRatio);
        int top = (this.height - height) / 2;
        yStretches.add(top);
        yStretches.add(top + height);
        return this;
    }

    /**
     * 添加居中只拉伸宽度
     *
     * @param widthRatio 要拉伸的宽度比例
     */
    public NinePatchBuilder addCenterStretchXByRatio(float widthRatio) {
        int width = (int) (this.width * widthRatio);
        int left = (this.width - width) / 2;
        xStretches.add(left);
        xStretches.add(left + width);
        return this;
    }

    /**
     * 编码拉伸指令
     *
     * @return 9-patch byte array
     */
    public byte[] encodeChunk() {
        // An axis with no stretches gets one range covering the whole side. The lists themselves
        // are changed, so later calls and encodes keep this pair.
        if (xStretches.size() == 0) {
            xStretches.add(0);
            xStretches.add(width);
        }
        if (yStretches.size() == 0) {
            yStretches.add(0);
            yStretches.add(height);
        }
        int BYTE_COUNT = 4; // 数据使用bit进行标识,映射到数据内存每4个字节为一个数单位进行存储
        // Size is counted in 4-byte units: 8 for the header (four single bytes fill one unit, then
        // seven ints), one per div, and nine for colors. With 2 x and 2 y divs, that is (8 + 4 +
        // 9) * 4 = 84 bytes.
        ByteBuffer buffer = ByteBuffer.allocate((8 + xStretches.size() + yStretches.size() + 9) * BYTE_COUNT).order(ByteOrder.nativeOrder());
        buffer.put((byte) 0x01); // was translated
        // Each count takes one byte, while each div value below takes a full int.
        buffer.put((byte) xStretches.size()); // numXDivs
        buffer.put((byte) yStretches.size()); // numYDivs
        buffer.put((byte) 9);   // numColors
        buffer.putInt(0);   // xDivsOffset
        buffer.putInt(0);     // yDivsOffset
        buffer.putInt(0); // paddingLeft
        buffer.putInt(0); // paddingRight
        buffer.putInt(0); // paddingTop
        buffer.putInt(0); // paddingBottom
        buffer.putInt(0);   // colorsOffset


        // xDivs
        for (int x : xStretches)
            buffer.putInt(x);

        // yDivs
        for (int y : yStretches)
            buffer.putInt(y);

        // colors
        for (int i = 0; i < 9; i++) {
            buffer.putInt(1);
        }

        // Every allocated byte is written above, so the backing array is exactly the chunk.
        return buffer.array();
    }

    public NinePatchDrawable toDrawable() {
        // Returns null whenever no bitmap was given, because toNinePatch does.
        NinePatch np = toNinePatch();
        if (np != null)
            return new NinePatchDrawable(resources, np);
        else
            return null;
    }
}
