// Stand-in for AndroidX Fragment: androidx.fragment.app.Fragment, driven by its FragmentManager.
package androidx.fragment.app;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

public class Fragment implements LifecycleOwner {
    static final int INITIALIZING = 0, CREATED = 1, VIEW_CREATED = 2, STARTED = 3, RESUMED = 4;

    int state = INITIALIZING;
    FragmentManager manager;
    boolean detached;
    int id;
    FragmentActivity activity;
    private View view;
    private Bundle arguments;
    private FragmentManager childManager = new FragmentManager(null, this);
    private LifecycleRegistry lifecycle = LifecycleRegistry.createUnsafe(this);
    private ViewOwner viewOwner;
    private SparseArray<Parcelable> savedViewState;

    private static final class ViewOwner implements LifecycleOwner {
        final LifecycleRegistry registry = LifecycleRegistry.createUnsafe(this);
        @Override public Lifecycle getLifecycle() { return registry; }
    }

    public Fragment() {}

    public static Fragment instantiate(Context context, String className) {
        try {
            return (Fragment) Class.forName(className, true, context.getClassLoader()).getConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            // AndroidX throws Fragment.InstantiationException here, which is also unchecked,
            // rather than IllegalStateException.
            throw new IllegalStateException("Unable to instantiate fragment " + className, e);
        }
    }

    public void onAttach(Context context) {}
    public void onCreate(Bundle savedInstanceState) {}
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) { return null; }
    public void onViewCreated(View view, Bundle savedInstanceState) {}
    public void onActivityCreated(Bundle savedInstanceState) {}
    public void onStart() {}
    public void onResume() {}
    public void onPause() {}
    public void onStop() {}
    public void onDestroyView() {}
    public void onDestroy() {}
    public void onInflate(Context context, AttributeSet attrs, Bundle savedInstanceState) {}
    public void onActivityResult(int requestCode, int resultCode, Intent data) {}

    public View getView() { return view; }

    public final View requireView() {
        if (view == null) throw new IllegalStateException("Fragment " + this + " did not return a View from onCreateView() or this was called before onCreateView().");
        return view;
    }

    public final FragmentActivity getActivity() { return activity; }

    public final FragmentActivity requireActivity() {
        if (activity == null) throw new IllegalStateException("Fragment " + this + " not attached to an activity.");
        return activity;
    }

    public Context getContext() { return activity; }
    public final Context requireContext() { return requireActivity(); }
    public final boolean isAdded() { return activity != null && manager != null && !detached; }
    public final int getId() { return id; }
    public final Bundle getArguments() { return arguments; }
    public void setArguments(Bundle args) { arguments = args; }
    public final FragmentManager getChildFragmentManager() { return childManager; }

    public final FragmentManager getParentFragmentManager() {
        if (manager == null) throw new IllegalStateException("Fragment " + this + " not associated with a fragment manager.");
        return manager;
    }

    public final Resources getResources() { return requireContext().getResources(); }
    public final String getString(int resId) { return getResources().getString(resId); }
    public final String getString(int resId, Object... formatArgs) { return getResources().getString(resId, formatArgs); }
    public final LayoutInflater getLayoutInflater() { return requireActivity().getLayoutInflater(); }

    public LifecycleOwner getViewLifecycleOwner() {
        if (viewOwner == null) throw new IllegalStateException("Can't access the Fragment View's LifecycleOwner when getView() is null");
        return viewOwner;
    }

    @Override public Lifecycle getLifecycle() { return lifecycle; }

    public void startActivity(Intent intent) { requireActivity().startActivity(intent); }

    public void startActivityForResult(Intent intent, int requestCode) {
        requireActivity().startActivityFromFragment(this, intent, requestCode);
    }

    /** Steps this fragment towards the state its manager allows, one state at a time; callbacks may change that target. */
    void moveToExpectedState() {
        int target;
        while ((target = manager == null ? INITIALIZING : manager.targetStateOf(this)) != state) {
            if (state < target) stepUp(); else stepDown();
        }
    }

    private void stepUp() {
        int next = state + 1;
        state = next;
        switch (next) {
            case CREATED:
                activity = manager.host();
                onAttach(activity);
                if (state != next) return;
                // The saved state passed in is always null in this stub, where AndroidX passes the
                // bundle saved before the activity was recreated.
                onCreate(null);
                if (state != next) return;
                lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
                childManager.dispatch(CREATED);
                break;
            case VIEW_CREATED:
                ViewGroup container = manager.findContainer(id);
                // onCreateView, onViewCreated and onActivityCreated also always get a null bundle
                // here, where AndroidX passes the fragment's saved state.
                view = onCreateView(getLayoutInflater(), container, null);
                if (view != null) {
                    viewOwner = new ViewOwner();
                    viewOwner.registry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
                    if (container != null) container.addView(view);
                    childManager.addDeclaredFragments(view);
                    onViewCreated(view, null);
                    if (state != next) return;
                }
                onActivityCreated(null);
                if (state != next) return;
                // a view made again after the back stack gets back what its views held (typed text, checks)
                if (view != null && savedViewState != null) view.restoreHierarchyState(savedViewState);
                savedViewState = null;
                childManager.dispatch(VIEW_CREATED);
                break;
            case STARTED:
                onStart();
                if (state != next) return;
                lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_START);
                if (viewOwner != null) viewOwner.registry.handleLifecycleEvent(Lifecycle.Event.ON_START);
                childManager.dispatch(STARTED);
                break;
            case RESUMED:
                onResume();
                if (state != next) return;
                lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
                if (viewOwner != null) viewOwner.registry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
                childManager.dispatch(RESUMED);
                break;
        }
    }

    private void stepDown() {
        int from = state;
        state = from - 1;
        switch (from) {
            case RESUMED:
                childManager.dispatch(STARTED);
                if (viewOwner != null) viewOwner.registry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
                lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
                onPause();
                break;
            case STARTED:
                childManager.dispatch(VIEW_CREATED);
                if (viewOwner != null) viewOwner.registry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
                lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
                onStop();
                break;
            case VIEW_CREATED:
                childManager.dispatch(CREATED);
                if (viewOwner != null) viewOwner.registry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
                onDestroyView();
                if (view != null && detached) {
                    savedViewState = new SparseArray<>();
                    view.saveHierarchyState(savedViewState);
                }
                if (view != null && view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
                view = null;
                viewOwner = null;
                break;
            case CREATED:
                childManager.dispatch(INITIALIZING);
                lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
                onDestroy();
                activity = null;
                childManager = new FragmentManager(null, this);
                lifecycle = LifecycleRegistry.createUnsafe(this);
                break;
        }
    }
}
