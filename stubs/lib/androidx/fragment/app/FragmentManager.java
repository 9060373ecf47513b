// Stand-in for AndroidX Fragment: androidx.fragment.app.FragmentManager, the fragments of an activity or of a parent fragment.
package androidx.fragment.app;

import android.view.View;
import android.view.ViewGroup;
import java.util.ArrayList;
import java.util.List;

public class FragmentManager {
    private final FragmentActivity activity;
    private final Fragment parent;
    private final List<Fragment> fragments = new ArrayList<>();
    private int state = Fragment.INITIALIZING;

    FragmentManager(FragmentActivity activity, Fragment parent) {
        this.activity = activity;
        this.parent = parent;
    }

    /** The added fragment with this id (its container's id), the latest added first. */
    public Fragment findFragmentById(int id) {
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment f = fragments.get(i);
            // Detached fragments are skipped here, while the library finds them too, because it
            // searches its active fragments after the added ones.
            if (f.id == id && !f.detached) return f;
        }
        return null;
    }

    public FragmentTransaction beginTransaction() { return new FragmentTransaction(this); }

    public List<Fragment> getFragments() {
        List<Fragment> added = new ArrayList<>();
        for (Fragment f : fragments) if (!f.detached) added.add(f);
        return added;
    }

    FragmentActivity host() { return activity != null ? activity : parent.activity; }

    ViewGroup findContainer(int id) {
        if (id == 0) return null;
        View root = activity != null ? activity.getWindow().getDecorView() : parent.getView();
        View container = root == null ? null : root.findViewById(id);
        return container instanceof ViewGroup ? (ViewGroup) container : null;
    }

    int targetStateOf(Fragment f) { return f.detached ? Math.min(state, Fragment.CREATED) : state; }

    void dispatch(int newState) {
        state = newState;
        for (Fragment f : new ArrayList<>(fragments)) if (f.manager == this) f.moveToExpectedState();
    }

    void add(int containerViewId, Fragment f) {
        if (f.manager != null) throw new IllegalStateException("Fragment " + f + " is already added");
        f.id = containerViewId;
        f.manager = this;
        f.detached = false;
        fragments.add(f);
        f.moveToExpectedState();
    }

    void remove(Fragment f) {
        if (f.manager != this) return;
        fragments.remove(f);
        f.manager = null;
        f.moveToExpectedState();
    }

    void setDetached(Fragment f, boolean detached) {
        if (f.manager != this) return;
        f.detached = detached;
        f.moveToExpectedState();
    }

    /** Adds the fragment that each FragmentContainerView under root names, unless one with its id is here already. */
    void addDeclaredFragments(View root) {
        if (root instanceof FragmentContainerView) {
            FragmentContainerView c = (FragmentContainerView) root;
            if (c.fragment != null && findFragmentById(c.getId()) == null && c.fragment.manager == null) add(c.getId(), c.fragment);
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) addDeclaredFragments(group.getChildAt(i));
        }
    }
}
