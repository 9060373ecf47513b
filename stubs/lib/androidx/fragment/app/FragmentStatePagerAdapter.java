// Stand-in for AndroidX Fragment: androidx.fragment.app.FragmentStatePagerAdapter (puts the current page's fragment into the pager).
package androidx.fragment.app;

import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

public abstract class FragmentStatePagerAdapter extends PagerAdapter {
    public static final int BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT = 1;

    private final FragmentManager fragmentManager;

    /** Only the current page has a fragment, so every behavior resumes only the current fragment. */
    public FragmentStatePagerAdapter(FragmentManager fm, int behavior) {
        fragmentManager = fm;
    }

    public abstract Fragment getItem(int position);

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = getItem(position);
        // This commits at once and replaces the container's fragments, whereas the library keeps
        // neighbouring pages and commits in finishUpdate.
        fragmentManager.beginTransaction().replace(container.getId(), fragment).commit();
        return fragment;
    }
}
