// Stand-in for AndroidX Fragment: androidx.fragment.app.FragmentContainerView; builds the fragment named by android:name while inflating.
package androidx.fragment.app;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class FragmentContainerView extends FrameLayout {
    /** The fragment declared by android:name, handed its attributes through onInflate; its manager adds it later. */
    final Fragment fragment;

    public FragmentContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        String name = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "name");
        // Here the fragment is only built and given its attributes; the library's
        // FragmentContainerView adds it to the fragment manager during inflation.
        fragment = name == null ? null : Fragment.instantiate(context, name);
        if (fragment != null) fragment.onInflate(context, attrs, null);
    }
}
