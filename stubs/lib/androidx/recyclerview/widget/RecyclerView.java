// Stand-in for AndroidX RecyclerView: androidx.recyclerview.widget.RecyclerView (a vertical list that builds one row per position, no recycling).
package androidx.recyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class RecyclerView extends LinearLayout {
    private Adapter<?> adapter;
    private final List<OnItemTouchListener> touchListeners = new ArrayList<>();
    private OnItemTouchListener active;
    private float lastY;
    private boolean dragging;

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /** Rows are always stacked vertically, so the layout manager holds nothing. */
    public void setLayoutManager(LayoutManager layout) {}

    public void setHasFixedSize(boolean hasFixedSize) {}

    public void setAdapter(Adapter<?> adapter) {
        if (this.adapter != null) this.adapter.recyclerView = null;
        this.adapter = adapter;
        // A null adapter throws here, where AndroidX accepts null and clears the list.
        adapter.recyclerView = this;
        populate();
    }

    public Adapter<?> getAdapter() { return adapter; }

    @SuppressWarnings({"unchecked", "rawtypes"})
    void populate() {
        // Every change throws away all rows and creates and binds a holder for each position
        // again, where AndroidX rebinds only the affected items and recycles views.
        removeAllViews();
        Adapter a = adapter;
        for (int i = 0; i < a.getItemCount(); i++) {
            ViewHolder holder = a.onCreateViewHolder(this, a.getItemViewType(i));
            a.onBindViewHolder(holder, i);
            addView(holder.itemView);
        }
    }

    public void addOnItemTouchListener(OnItemTouchListener listener) { touchListeners.add(listener); }

    public View findChildViewUnder(float x, float y) {
        float contentY = y + getScrollY();
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (x >= child.getLeft() && x <= child.getRight() && contentY >= child.getTop() && contentY <= child.getBottom()) return child;
        }
        return null;
    }

    public int getChildAdapterPosition(View child) { return indexOfChild(child); }

    public void scrollToPosition(int position) {
        // The row is always brought to the top, or as near as the end of the list allows, and a
        // position without a row throws; AndroidX's LinearLayoutManager scrolls only as far as is
        // needed to show the item.
        scrollTo(0, Math.min(getChildAt(position).getTop(), maxScroll()));
    }

    private int maxScroll() {
        if (getChildCount() == 0) return 0;
        return Math.max(0, getChildAt(getChildCount() - 1).getBottom() + getPaddingBottom() - getHeight());
    }

    /** Rows are measured at their full height (as in a scrolling view); the list shows what fits and scrolls the rest. */
    @Override
    protected void measureChildWithMargins(View child, int widthSpec, int widthUsed, int heightSpec, int heightUsed) {
        super.measureChildWithMargins(child, widthSpec, widthUsed, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (getScrollY() > maxScroll()) scrollTo(0, maxScroll());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) active = null;
        return offerToListeners(e) || drag(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        int action = e.getActionMasked();
        if (active != null) active.onTouchEvent(this, e);
        else if (action == MotionEvent.ACTION_DOWN || !offerToListeners(e)) drag(e);
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) active = null;
        return true;
    }

    private boolean offerToListeners(MotionEvent e) {
        for (OnItemTouchListener listener : touchListeners) {
            if (listener.onInterceptTouchEvent(this, e)) {
                active = listener;
                return true;
            }
        }
        return false;
    }

    private boolean drag(MotionEvent e) {
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN -> {
                lastY = e.getY();
                dragging = false;
            }
            case MotionEvent.ACTION_MOVE -> {
                float dy = lastY - e.getY();
                if (!dragging && Math.abs(dy) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) dragging = true;
                if (dragging) {
                    scrollTo(0, Math.max(0, Math.min(getScrollY() + (int) dy, maxScroll())));
                    lastY = e.getY();
                }
            }
        }
        return dragging;
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        RecyclerView recyclerView;

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) { return 0; }

        public final void notifyDataSetChanged() { changed(); }

        /**
         * Removing or changing a range rebuilds the whole list without animation, where AndroidX
         * touches only the given positions.
         */
        public final void notifyItemRemoved(int position) { changed(); }

        public final void notifyItemRangeChanged(int positionStart, int itemCount) { changed(); }

        private void changed() {
            if (recyclerView != null) recyclerView.populate();
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;

        public ViewHolder(View itemView) { this.itemView = itemView; }

        public final int getAdapterPosition() {
            return itemView.getParent() instanceof RecyclerView list ? list.indexOfChild(itemView) : -1;
        }
    }

    public abstract static class LayoutManager {}

    public interface OnItemTouchListener {
        /**
         * onRequestDisallowInterceptTouchEvent is never called on listeners here, while AndroidX
         * forwards a child's request to them.
         */
        boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e);

        void onTouchEvent(RecyclerView rv, MotionEvent e);

        void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept);
    }
}
