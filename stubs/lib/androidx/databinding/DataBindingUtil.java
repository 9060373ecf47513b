// Stand-in for AndroidX DataBinding runtime: androidx.databinding.DataBindingUtil; the layout root's android:tag names the binding class (in place of the generated mapper).
package androidx.databinding;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public class DataBindingUtil {
    private DataBindingUtil() {}

    @SuppressWarnings("unchecked")
    public static <T extends ViewDataBinding> T setContentView(Activity activity, int layoutId) {
        activity.setContentView(layoutId);
        View root = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        String bindingClass = (String) root.getTag();
        // Throws for a root lacking a binding class, where AndroidX returns null for such a
        // layout.
        try {
            return (T) Class.forName(bindingClass, true, activity.getClassLoader()).getConstructor(View.class).newInstance(root);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("No binding class " + bindingClass + " for layout " + activity.getResources().getResourceName(layoutId), e);
        }
    }
}
