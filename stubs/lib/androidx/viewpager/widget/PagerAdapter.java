// Stand-in for AndroidX ViewPager: androidx.viewpager.widget.PagerAdapter (the pages a ViewPager shows).
package androidx.viewpager.widget;

import android.view.ViewGroup;

/**
 * isViewFromObject and destroyItem are not required here, though AndroidX's PagerAdapter declares
 * them.
 */
public abstract class PagerAdapter {
    public abstract int getCount();

    public CharSequence getPageTitle(int position) { return null; }

    /** Puts the page at position into the container (the pager) and returns it. */
    public abstract Object instantiateItem(ViewGroup container, int position);
}
