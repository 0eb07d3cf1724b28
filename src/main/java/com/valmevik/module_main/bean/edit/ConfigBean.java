/*
 * Models an editable template as a tree: ConfigBean carries its id, title, thumbnails and scale
 * factor, ContentBean the canvas size, color and image fields and two lists of ViewsBean
 * components, and BrushPoint single x/y points. resetFactor walks that tree once and multiplies
 * the canvas and each component in views by scaleFactor, so scaleFactor must be set, and content
 * and its views list present, before it is called. ViewsBean instances can be copied with a
 * shallow clone and sorted by level through compareTo. Each type is Serializable; the component
 * matrix is transient and so is dropped on serialization.
 */
package com.valmevik.module_main.bean.edit;

import android.graphics.Matrix;

import androidx.annotation.NonNull;

import app.util.AppContextHolder;
import app.display.DensityUtils;

import java.io.Serializable;
import java.util.List;

public class ConfigBean implements Serializable {
    public int id;
    public String title;
    public String thumbnail;
    /**
     * localThumb and thumbnail are separate Strings; setting one never updates the other.
     */
    public String localThumb;//本地缓存的预览图地址
    /**
     * Defaults to 0 when never set, in which case resetFactor collapses every scaled size and
     * coordinate to 0.
     */
    public float scaleFactor;//缩放因子
    /**
     * resetFactor dereferences content and content.views without null checks, so both must be
     * non-null before it runs.
     */
    public ContentBean content;

    /**
     * Scales in place rather than returning a copy, so each call compounds: with scaleFactor 0.5 a
     * width of 1080 becomes 540 after one call and 270 after a second. Only content.views is
     * walked; BgViews, brushSize, line_width, line_long and the angle fields keep their values,
     * and angles would not change under uniform scaling.
     */
    public void resetFactor() {
        // 按缩放因子缩放模板及其所有组件的尺寸和坐标
        ContentBean bean = content;
        bean.width *= scaleFactor;
        bean.height *= scaleFactor;
        for (ContentBean.ViewsBean viewsBean : bean.views) {
            viewsBean.center_x *= scaleFactor;
            viewsBean.center_y *= scaleFactor;
            viewsBean.width *= scaleFactor;
            viewsBean.height *= scaleFactor;
            viewsBean.left *= scaleFactor;
            viewsBean.top *= scaleFactor;
            // text_size is multiplied and then cast to int, truncating toward zero: 25 times 0.5
            // gives 12.5, stored as 12.0, so repeated rescaling can drift from the exact value.
            viewsBean.text_size = (int) (viewsBean.text_size * scaleFactor);
            // Brush points are scaled only when the list exists and is non-empty, so views with no
            // brush data are skipped without error.
            if (viewsBean.brushPoints != null && viewsBean.brushPoints.size() > 0) {
                for (ContentBean.BrushPoint brushPoint : viewsBean.brushPoints) {
                    // Points go through the setters with double arithmetic, so their coordinates,
                    // unlike text_size, are not rounded.
                    brushPoint.setX(brushPoint.getX() * scaleFactor);
                    brushPoint.setY(brushPoint.getY() * scaleFactor);
                }
            }
        }
    }

    public float getScaleFactor() {
        return scaleFactor;
    }

    public void setScaleFactor(float scaleFactor) {
        this.scaleFactor = scaleFactor;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getLocalThumb() {
        return localThumb;
    }

    public void setLocalThumb(String localThumb) {
        this.localThumb = localThumb;
    }

    public ContentBean getContent() {
        return content;
    }

    public void setContent(ContentBean content) {
        this.content = content;
    }

    /**
     * ContentBean describes the canvas: its size, its color and image fields, and the two
     * component lists.
     */
    public static class ContentBean implements Serializable {
        public String color;
        public int image_type;
        public String image_url;
        public float width;
        public float height;
        /**
         * Initialised so the path is not null on a fresh instance, even if the setter is never
         * called.
         */
        public String localFilePath = "";//本地对应json文件目录
        /**
         * views and BgViews hold the same ViewsBean type but are independent lists; a component in
         * one is not implied to be in the other.
         */
        public List<ViewsBean> views;
        public List<ViewsBean> BgViews;
        public String lastSource;//最后一个图片地址
        public float bgColorAlpha;//背景色alpha值
        public boolean isAdapter;
        public int json_version;

        public List<ViewsBean> getBgViews() {
            return BgViews;
        }

        public void setBgViews(List<ViewsBean> bgViews) {
            BgViews = bgViews;
        }

        public int getJson_version() {
            return json_version;
        }

        public void setJson_version(int json_version) {
            this.json_version = json_version;
        }

        public boolean isAdapter() {
            return isAdapter;
        }

        public void setAdapter(boolean adapter) {
            isAdapter = adapter;
        }

        public float getBgColorAlpha() {
            return bgColorAlpha;
        }

        public void setBgColorAlpha(float bgColorAlpha) {
            this.bgColorAlpha = bgColorAlpha;
        }

        public String getLastSource() {
            return lastSource;
        }

        public void setLastSource(String lastSource) {
            this.lastSource = lastSource;
        }

        public float getWidth() {
            return width;
        }

        public void setWidth(float width) {
            this.width = width;
        }


        public String getLocalFilePath() {
            return localFilePath;
        }

        public void setLocalFilePath(String localFilePath) {
            this.localFilePath = localFilePath;
        }

        public float getHeight() {
            return height;
        }

        public void setHeight(float height) {
            this.height = height;
        }


        public int getImage_type() {
            return image_type;
        }

        public void setImage_type(int image_type) {
            this.image_type = image_type;
        }

        public String getImage_url() {
            return image_url;
        }

        public void setImage_url(String image_url) {
            this.image_url = image_url;
        }

        public String getColor() {
            return color;
        }

        public void setColor(String color) {
            this.color = color;
        }


        /**
         * Returns the live list, so changes made through it, such as resetFactor's scaling, are
         * visible to every holder of this ContentBean.
         */
        public List<ViewsBean> getViews() {
            return views;
        }

        public void setViews(List<ViewsBean> views) {
            this.views = views;
        }

        /**
         * ViewsBean is one component on the canvas; text, line and brush fields sit together in
         * this one class whatever its type value.
         */
        public static class ViewsBean implements Cloneable, Serializable, Comparable<ViewsBean> {
            public int type; //编辑设计的类型
            public String image_url;
            public String fileName;//文件名
            public String localFilePath;
            public boolean flip;//是否水平镜像翻转
            /**
             * text_size_sp is written only by setText_size_sp and the full constructor;
             * getText_size_sp ignores it and recomputes from text_size.
             */
            public int text_size_sp;
            public float text_size;    //字体大小
            public String text;//文本组件的内容
            public String fontFamily;
            public int lastPosition;
            public float alpha;
            public float angle;
            public float height;
            /**
             * level is the sort key used by compareTo; index, a String, is a separate field that
             * compareTo does not read.
             */
            public int level;//图层等级
            public float width;
            /**
             * left and top are doubles while the other coordinates are floats; resetFactor
             * multiplies both kinds by the float scale factor.
             */
            public double left, top;
            public float center_x, center_y;//模板尺寸、坐标
            public String index;//视图层次关系
            public String text_font;//字体名称
            public String text_url;
            public int font_index;
            /**
             * Nothing here generates id or text_id, and clone copies both, so a clone carries the
             * same ids as its source until they are reset.
             */
            public long id;//视图的唯一id
            public int text_font_size;// 字号大小
            public String color; //组件的颜色
            /**
             * line_space and line_spacing are two distinct floats; the full constructor sets only
             * line_space.
             */
            public float line_space;  //行间距
            public float line_spacing;
            public float text_space;   //文字之间的间隔
            public int text_alignment;  //对齐方式
            public boolean isVertical; //是否为竖向
            public boolean isBold;
            public boolean isShadow; //阴影
            public boolean isStraightLine;//是否为直线
            public boolean isSquare;  //是否为方形框
            public int text_id; //控件的唯一id
            public String brushType;
            /**
             * localBrushPics and brushPics are independent lists; no code here keeps them the same
             * length.
             */
            public List<String> localBrushPics;
            public List<String> brushPics;
            public float brushSize;
            /**
             * May be null; resetFactor checks for that before scaling.
             */
            public List<BrushPoint> brushPoints;
            public float lineAngle;
            public float line_long;
            public float line_width;
            public float lineAlpha;
            /**
             * showBorder and showIcon start true on every instance built by either constructor.
             */
            public boolean showBorder = true;
            public boolean showIcon = true;
            /**
             * transient keeps the Matrix out of Java serialization, so a deserialized copy has a
             * null matrix that must be set again before use.
             */
            public transient Matrix matrix;//组件矩阵

            public ViewsBean() {
            }

            /**
             * Derives the value from text_size each time: text_size is truncated to int and passed
             * with the context from AppContextHolder to DensityUtils.px2sp, so the result can
             * differ from the stored text_size_sp field.
             */
            public int getText_size_sp() {
                return DensityUtils.px2sp(AppContextHolder.getContext(), (int) text_size);
            }

            /**
             * Keeps the two size fields in step: the sp value is stored and text_size is
             * recomputed from it through DensityUtils.sp2px, replacing any earlier pixel size.
             */
            public void setText_size_sp(int text_size_sp) {
                this.text_size_sp = text_size_sp;
                text_size = DensityUtils.sp2px(AppContextHolder.getContext(), text_size_sp);
            }

            public Matrix getMatrix() {
                return matrix;
            }

            public void setMatrix(Matrix matrix) {
                this.matrix = matrix;
            }

            public boolean isShadow() {
                return isShadow;
            }

            public void setShadow(boolean shadow) {
                isShadow = shadow;
            }

            public boolean isBold() {
                return isBold;
            }

            public void setBold(boolean bold) {
                isBold = bold;
            }

            public int getLastPosition() {
                return lastPosition;
            }

            public void setLastPosition(int lastPosition) {
                this.lastPosition = lastPosition;
            }

            public int getText_font_size() {
                return text_font_size;
            }

            public void setText_font_size(int text_font_size) {
                this.text_font_size = text_font_size;
            }

            /**
             * isIsVertical/setIsVertical and isVertical/setVertical are two accessor pairs over
             * the same isVertical field, so either pair sees the other's writes.
             */
            public boolean isIsVertical() {
                return isVertical;
            }

            public void setIsVertical(boolean vertical) {
                isVertical = vertical;
            }

            public int getLevel() {
                return level;
            }

            public void setLevel(int level) {
                this.level = level;
            }

            public int getFont_index() {
                return font_index;
            }

            public void setFont_index(int font_index) {
                this.font_index = font_index;
            }


            public int getText_id() {
                return text_id;
            }

            public void setText_id(int text_id) {
                this.text_id = text_id;
            }

            public boolean isVertical() {
                return isVertical;
            }

            public void setVertical(boolean vertical) {
                isVertical = vertical;
            }


            public boolean isFlip() {
                return flip;
            }

            public void setFlip(boolean flip) {
                this.flip = flip;
            }

            public List<BrushPoint> getBrushPoints() {
                return brushPoints;
            }

            public void setBrushPoints(List<BrushPoint> brushPoints) {
                this.brushPoints = brushPoints;
            }

            public List<String> getLocalBrushPics() {
                return localBrushPics;
            }

            public void setLocalBrushPics(List<String> localBrushPics) {
                this.localBrushPics = localBrushPics;
            }

            public List<String> getBrushPics() {
                return brushPics;
            }

            public void setBrushPics(List<String> brushPics) {
                this.brushPics = brushPics;
            }

            public float getBrushSize() {
                return brushSize;
            }

            public void setBrushSize(float brushSize) {
                this.brushSize = brushSize;
            }

            public float getAlpha() {
                return alpha;
            }

            public void setAlpha(float alpha) {
                this.alpha = alpha;
            }

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }


            public float getAngle() {
                return angle;
            }

            public void setAngle(float angle) {
                this.angle = angle;
            }


            public float getHeight() {
                return height;
            }

            public void setHeight(float height) {
                this.height = height;
            }


            public float getWidth() {
                return width;
            }

            public void setWidth(float width) {
                this.width = width;
            }


            public double getLeft() {
                return left;
            }

            public void setLeft(double left) {
                this.left = left;
            }

            public double getTop() {
                return top;
            }

            public void setTop(double top) {
                this.top = top;
            }

            public float getCenter_x() {
                return center_x;
            }

            public void setCenter_x(float center_x) {
                this.center_x = center_x;
            }

            public float getCenter_y() {
                return center_y;
            }

            public void setCenter_y(float center_y) {
                this.center_y = center_y;
            }


            public String getImage_url() {
                return image_url;
            }

            public void setImage_url(String image_url) {
                this.image_url = image_url;
            }

            public String getIndex() {
                return index;
            }

            public void setIndex(String index) {
                this.index = index;
            }

            public float getText_size() {
                return text_size;
            }

            public void setText_size(float text_size) {
                this.text_size = text_size;
            }

            public String getText() {
                return text;
            }

            public void setText(String text) {
                this.text = text;
            }

            public String getText_font() {
                return text_font;
            }

            public void setText_font(String text_font) {
                this.text_font = text_font;
            }

            public String getText_url() {
                return text_url;
            }

            public void setText_url(String text_url) {
                this.text_url = text_url;
            }

            public int getText_alignment() {
                return text_alignment;
            }

            public void setText_alignment(int text_alignment) {
                this.text_alignment = text_alignment;
            }

            public String getColor() {
                return color;
            }

            public void setColor(String color) {
                this.color = color;
            }

            public float getText_space() {
                return text_space;
            }

            public void setText_space(float text_space) {
                this.text_space = text_space;
            }

            public float getLine_space() {
                return line_space;
            }

            public void setLine_space(float line_space) {
                this.line_space = line_space;
            }

            public void setId(long id) {
                this.id = id;
            }

            public long getId() {
                return id;
            }

            public float getLine_spacing() {
                return line_spacing;
            }

            public void setLine_spacing(float line_spacing) {
                this.line_spacing = line_spacing;
            }

            public float getLine_long() {
                return line_long;
            }

            public void setLine_long(float line_long) {
                this.line_long = line_long;
            }

            public float getLine_width() {
                return line_width;
            }

            public void setLine_width(float line_width) {
                this.line_width = line_width;
            }

            public float getLineAlpha() {
                return lineAlpha;
            }

            public void setLineAlpha(float lineAlpha) {
                this.lineAlpha = lineAlpha;
            }

            public float getLineAngle() {
                return lineAngle;
            }

            public void setLineAngle(float lineAngle) {
                this.lineAngle = lineAngle;
            }

            public boolean isStraightLine() {
                return isStraightLine;
            }

            public void setStraightLine(boolean straightLine) {
                isStraightLine = straightLine;
            }

            public boolean isSquare() {
                return isSquare;
            }

            public void setSquare(boolean square) {
                isSquare = square;
            }

            public String getBrushType() {
                return brushType;
            }

            public void setBrushType(String brushType) {
                this.brushType = brushType;
            }


            public String getFontFamily() {
                return fontFamily;
            }

            public void setFontFamily(String fontFamily) {
                this.fontFamily = fontFamily;
            }

            public String getFileName() {
                return fileName;
            }

            public void setFileName(String fileName) {
                this.fileName = fileName;
            }

            public String getLocalFilePath() {
                return localFilePath;
            }

            public void setLocalFilePath(String localFilePath) {
                this.localFilePath = localFilePath;
            }

            /**
             * Object.clone makes a shallow copy: primitive and String fields are copied, but
             * brushPoints, brushPics, localBrushPics and matrix are shared with the original, so
             * editing a point in the clone also moves it in the source.
             */
            @NonNull
            @Override
            public ViewsBean clone() {
                try {
                    return (ViewsBean) super.clone();
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
                return null;
            }

            /**
             * Orders components by level alone, lowest first: levels 3 and 1 compare as 1, so
             * after sorting level 1 comes before level 3. Equal levels return 0, so a stable sort
             * such as List.sort keeps their existing relative order.
             */
            @Override
            public int compareTo(ViewsBean o) {
                if (level < o.getLevel()) {
                    return -1;
                } else if (level == o.getLevel()) {
                    return 0;
                } else {
                    return 1;
                }
            }

            /**
             * Sets the text and size basics only; text_size and text_size_sp are stored as given
             * with no conversion between them, unlike setText_size_sp, so the caller must pass
             * matching values if they are to agree. Position fields, level, the brush lists and
             * matrix stay at their defaults of 0 or null.
             */
            public ViewsBean(long id, int type, float width, float height, float alpha, String color,
                             int text_alignment, float text_size, int text_size_sp, float text_space,
                             float line_space, String text_font, String text_url) {
                this.id = id;
                this.type = type;this.color = color;
                this.alpha = alpha;
                this.width = width;
                this.height = height;
                this.text_alignment = text_alignment;
                this.text_size = text_size;
                this.text_space = text_space;
                this.line_space = line_space;
                this.text_font = text_font;
                this.text_url = text_url;
                this.text_size_sp = text_size_sp;
            }
        }

        /**
         * BrushPoint holds one x/y pair of a ViewsBean's brushPoints list.
         */
        public static class BrushPoint implements Cloneable ,Serializable{
            public double x;
            public double y;

            public double getX() {
                return x;
            }

            public void setX(double x) {
                this.x = x;
            }

            public double getY() {
                return y;
            }

            public void setY(double y) {
                this.y = y;
            }

            public BrushPoint() {
            }

            /**
             * Stores the coordinates as given; resetFactor later multiplies them in place through
             * setX and setY.
             */
            public BrushPoint(double x, double y) {
                this.x = x;
                this.y = y;
            }

            /**
             * Both fields are primitives, so this shallow copy is fully independent of the source;
             * unlike ViewsBean.clone it declares CloneNotSupportedException, so callers have to
             * catch or declare it.
             */
            @NonNull
            @Override
            public BrushPoint clone() throws CloneNotSupportedException {
                return (BrushPoint) super.clone();
            }
        }
    }
}
