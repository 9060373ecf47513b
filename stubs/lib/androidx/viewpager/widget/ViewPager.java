// Stand-in for AndroidX ViewPager: androidx.viewpager.widget.ViewPager (shows the current page inside itself; pages change by setCurrentItem, no swiping).
package androidx.viewpager.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class ViewPager extends FrameLayout {
    private PagerAdapter adapter;
    private int currentItem;
    private final List<OnAdapterChangeListener> adapterChangeListeners = new ArrayList<>();

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(PagerAdapter adapter) {
        PagerAdapter old = this.adapter;
        this.adapter = adapter;
        currentItem = 0;
        showCurrent();
        for (OnAdapterChangeListener listener : adapterChangeListeners) listener.onAdapterChanged(this, old, adapter);
    }

    public PagerAdapter getAdapter() { return adapter; }

    public void setCurrentItem(int item) {
        if (item == currentItem) return;
        // Any index is stored as given and the old page is never destroyed, where AndroidX clamps
        // the index to the adapter's range and calls destroyItem on pages it drops.
        currentItem = item;
        showCurrent();
    }

    public int getCurrentItem() { return currentItem; }

    public void addOnAdapterChangeListener(OnAdapterChangeListener listener) { adapterChangeListeners.add(listener); }

    private void showCurrent() {
        if (currentItem < adapter.getCount()) adapter.instantiateItem(this, currentItem);
    }

    public interface OnAdapterChangeListener {
        void onAdapterChanged(ViewPager viewPager, PagerAdapter oldAdapter, PagerAdapter newAdapter);
    }
}
