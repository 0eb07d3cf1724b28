/*
 * Supplies fixed lists of scale factors in ascending order, building a new list on each call.
 */
package app.theme;

import java.util.ArrayList;
import java.util.List;

/**
 * 缩放倍数等级列表
 */
public class ScaleLevels {

    /**
     * 字体缩放倍数等级
     */
    public static List<Float> getFontScales(){
        // Eight font scales from 0.1 to 1.4; 1.0, the unscaled size, is at index 5.
        List<Float> fontScales = new ArrayList<>();
        fontScales.add(0.1f);
        fontScales.add(0.2f);
        fontScales.add(0.4f);
        fontScales.add(0.6f);
        fontScales.add(0.8f);
        fontScales.add(1.0f);
        fontScales.add(1.2f);
        fontScales.add(1.4f);
        return fontScales;
    }

    /**
     * 独立窗口大小缩放倍数等级
     */
    public static List<Float> getDisplayScales(){
        // Eight window scales from 0.4 to 1.4 with uneven steps; 1.0 is at index 4.
        List<Float> displayScales = new ArrayList<>();
        displayScales.add(0.4f);
        displayScales.add(0.5f);
        displayScales.add(0.6f);
        displayScales.add(0.8f);
        displayScales.add(1.0f);
        displayScales.add(1.2f);
        displayScales.add(1.3f);
        displayScales.add(1.4f);
        return displayScales;
    }
}
