// Stand-in for AndroidX Fragment: androidx.fragment.app.FragmentTransaction; commit runs its operations at once, in order.
package androidx.fragment.app;

import java.util.ArrayList;
import java.util.List;

public class FragmentTransaction {
    private final FragmentManager manager;
    private final List<Runnable> ops = new ArrayList<>();

    FragmentTransaction(FragmentManager manager) { this.manager = manager; }

    public FragmentTransaction add(int containerViewId, Fragment fragment) {
        ops.add(() -> manager.add(containerViewId, fragment));
        return this;
    }

    /** Removes every fragment added to this container, then adds the given one. */
    public FragmentTransaction replace(int containerViewId, Fragment fragment) {
        ops.add(() -> {
            for (Fragment f : manager.getFragments()) if (f.id == containerViewId && f != fragment) manager.remove(f);
            if (fragment.manager == null) manager.add(containerViewId, fragment);
        });
        return this;
    }

    public FragmentTransaction remove(Fragment fragment) {
        ops.add(() -> manager.remove(fragment));
        return this;
    }

    /** Destroys the fragment's view (back to CREATED) but keeps it in its manager. */
    public FragmentTransaction detach(Fragment fragment) {
        ops.add(() -> manager.setDetached(fragment, true));
        return this;
    }

    /** Gives a detached fragment a new view and moves it up to its manager's state. */
    public FragmentTransaction attach(Fragment fragment) {
        ops.add(() -> manager.setDetached(fragment, false));
        return this;
    }

    public int commit() {
        for (Runnable op : ops) op.run();
        // A second commit here runs nothing, while the library throws IllegalStateException when a
        // transaction is committed twice.
        ops.clear();
        return -1;
    }

    public void commitNow() { commit(); }
}
