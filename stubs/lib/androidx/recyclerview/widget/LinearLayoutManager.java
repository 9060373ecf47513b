// Stand-in for AndroidX RecyclerView: androidx.recyclerview.widget.LinearLayoutManager (the vertical layout the stand-in list always uses).
package androidx.recyclerview.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {
    /**
     * The context is ignored and nothing is laid out, unlike AndroidX's LinearLayoutManager.
     */
    public LinearLayoutManager(Context context) {}
}
