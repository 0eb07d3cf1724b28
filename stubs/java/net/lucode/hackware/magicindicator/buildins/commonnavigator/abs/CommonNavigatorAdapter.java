// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator), which no registry serves: supplies the
// tabs of a CommonNavigator.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.content.Context;

public abstract class CommonNavigatorAdapter {

    public abstract int getCount();

    public abstract IPagerTitleView getTitleView(Context context, int index);

    /** 返回 null 时不画指示器 */
    public abstract IPagerIndicator getIndicator(Context context);
}
