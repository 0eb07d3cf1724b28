/*
 * Rounds a float half-up to two decimals using its decimal text, so 1.005f gives 1.01.
 */
package app.util;

import java.math.BigDecimal;

/**
 * Rounding of the text spacing values.
 */
public class ViewUtil {

    /**
     * 保留两位小数
     */
    public static float conversionFloat2(float value) {
        return new BigDecimal(Float.toString(value)).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
    }
}
