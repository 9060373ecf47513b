// Stand-in for Material Components: com.google.android.material.tabs.TabLayout (a row of clickable text tabs, the selected one highlighted).
package com.google.android.material.tabs;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

public class TabLayout extends LinearLayout {
    private final List<Tab> tabs = new ArrayList<>();
    private final List<OnTabSelectedListener> listeners = new ArrayList<>();
    private Tab selected;

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /** Layout children that are TabItems become tabs; the tab views themselves are added as plain children. */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (child instanceof TabItem item) addTab(item.text);
        else super.addView(child, index, params);
    }

    public Tab getTabAt(int index) { return tabs.get(index); }

    public void addOnTabSelectedListener(OnTabSelectedListener listener) { listeners.add(listener); }

    /** One tab per page of the pager's adapter (now and whenever it changes); selecting a tab shows its page. */
    public void setupWithViewPager(ViewPager viewPager) {
        addOnTabSelectedListener(new OnTabSelectedListener() {
            @Override public void onTabSelected(Tab tab) { viewPager.setCurrentItem(tab.getPosition()); }
            @Override public void onTabUnselected(Tab tab) {}
            @Override public void onTabReselected(Tab tab) {}
        });
        // Swiping the pager does not move the tab selection here; the library also listens for
        // page changes and keeps the selected tab in step.
        viewPager.addOnAdapterChangeListener((pager, oldAdapter, newAdapter) -> populate(pager));
        populate(viewPager);
    }

    private void populate(ViewPager viewPager) {
        tabs.clear();
        removeAllViews();
        selected = null;
        PagerAdapter adapter = viewPager.getAdapter();
        if (adapter == null) return;
        for (int i = 0; i < adapter.getCount(); i++) addTab(adapter.getPageTitle(i));
        int current = viewPager.getCurrentItem();
        if (current > 0 && current < tabs.size()) tabs.get(current).select();
    }

    private void addTab(CharSequence text) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        int pad = Math.round(12 * getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        Tab tab = new Tab(view);
        view.setOnClickListener(v -> tab.select());
        super.addView(view, -1, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        tabs.add(tab);
        // The first tab becomes selected without any listener call; the library's TabLayout
        // reports that first selection to onTabSelected.
        if (selected == null) selected = tab;
        tab.showState();
    }

    private void selectTab(Tab tab) {
        if (tab == selected) {
            for (OnTabSelectedListener listener : listeners) listener.onTabReselected(tab);
            return;
        }
        Tab old = selected;
        selected = tab;
        old.showState();
        tab.showState();
        for (OnTabSelectedListener listener : listeners) listener.onTabUnselected(old);
        for (OnTabSelectedListener listener : listeners) listener.onTabSelected(tab);
    }

    public class Tab {
        private final TextView view;

        Tab(TextView view) { this.view = view; }

        public int getPosition() { return tabs.indexOf(this); }

        public boolean isSelected() { return selected == this; }

        public void select() { selectTab(this); }

        private void showState() {
            view.setTextColor(isSelected() ? Color.BLACK : Color.DKGRAY);
            view.setTypeface(null, isSelected() ? Typeface.BOLD : Typeface.NORMAL);
            view.setBackgroundColor(isSelected() ? Color.LTGRAY : Color.TRANSPARENT);
        }
    }

    public interface OnTabSelectedListener {
        void onTabSelected(Tab tab);

        void onTabUnselected(Tab tab);

        void onTabReselected(Tab tab);
    }
}
