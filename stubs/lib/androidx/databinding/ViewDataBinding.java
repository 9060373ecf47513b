// Stand-in for AndroidX DataBinding runtime: androidx.databinding.ViewDataBinding, the base of a layout's binding class.
package androidx.databinding;

import android.view.View;

public abstract class ViewDataBinding {
    private final View root;

    protected ViewDataBinding(View root) { this.root = root; }

    public View getRoot() { return root; }
}
