// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator), which no registry serves: a view drawn
// over the tab strip that follows the pager (e.g. an underline).
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

/**
 * The library's interface also has onPositionDataProvide, which gives the tab positions.
 */
public interface IPagerIndicator {

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);
}
