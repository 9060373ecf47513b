// Stand-in for AndroidX Navigation: androidx.navigation.NavController, a back stack of fragment destinations shown in a NavHostFragment.
package androidx.navigation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.activity.OnBackPressedCallback;
import androidx.activity.OnBackPressedDispatcher;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import java.util.ArrayList;
import java.util.List;

public class NavController {
    public interface OnDestinationChangedListener {
        void onDestinationChanged(NavController controller, NavDestination destination, Bundle arguments);
    }

    private static final class Entry {
        final NavDestination destination;
        final Bundle arguments;
        final Fragment fragment;

        Entry(NavDestination destination, Bundle arguments, Fragment fragment) {
            this.destination = destination;
            this.arguments = arguments;
            this.fragment = fragment;
        }
    }

    private final Context context;
    private final FragmentManager fragmentManager;
    private final int containerId;
    private NavGraph graph;
    private final List<Entry> backStack = new ArrayList<>();
    private final List<OnDestinationChangedListener> listeners = new ArrayList<>();
    private boolean enableOnBackPressed = true;
    private final OnBackPressedCallback onBackPressedCallback = new OnBackPressedCallback(false) {
        @Override
        public void handleOnBackPressed() { popBackStack(); }
    };

    /** Fragment destinations go into this manager, in the container with this id. */
    public NavController(Context context, FragmentManager fragmentManager, int containerId) {
        this.context = context;
        this.fragmentManager = fragmentManager;
        this.containerId = containerId;
    }

    /** Reads the graph from res/xml and shows its start destination in place of the whole back stack. */
    public void setGraph(int graphResId) {
        graph = NavGraph.inflate(context.getResources(), graphResId);
        Entry oldTop = backStack.isEmpty() ? null : top();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        while (!backStack.isEmpty()) transaction.remove(backStack.remove(backStack.size() - 1).fragment);
        go(transaction, oldTop, graph.find(graph.getId()), null);
    }

    /** Back pops this controller's stack while it holds more than its start. */
    public void setOnBackPressedDispatcher(OnBackPressedDispatcher dispatcher) {
        dispatcher.addCallback(onBackPressedCallback);
    }

    public void enableOnBackPressed(boolean enabled) {
        enableOnBackPressed = enabled;
        onBackPressedCallback.setEnabled(enabled && backStack.size() > 1);
    }

    public NavDestination getCurrentDestination() { return backStack.isEmpty() ? null : top().destination; }

    public void navigate(int resId) { navigate(resId, null, null); }

    public void navigate(int resId, Bundle args) { navigate(resId, args, null); }

    /** resId: an action of the current destination, a global action, a destination or the graph itself. */
    public void navigate(int resId, Bundle args, NavOptions navOptions) {
        NavDestination current = getCurrentDestination();
        NavDestination.Action action = current == null ? null : current.actions.get(resId);
        if (action == null) action = graph.actions.get(resId);
        int destinationId = action == null ? resId : action.destinationId;
        NavOptions options = navOptions != null ? navOptions : action == null ? null : action.options;
        NavDestination destination = destinationId == 0 ? null : graph.find(destinationId);
        if (destinationId != 0 && destination == null) {
            throw new IllegalArgumentException("Navigation action/destination " + context.getResources().getResourceName(resId)
                    + " cannot be found from the current destination " + current);
        }

        Entry oldTop = backStack.isEmpty() ? null : top();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (options != null && options.getPopUpToId() != 0) popUpTo(transaction, options.getPopUpToId(), options.isPopUpToInclusive());
        go(transaction, oldTop, destination, args);
    }

    /** Opens the destination (none: pop only) with its default arguments overlaid by args. */
    private void go(FragmentTransaction transaction, Entry oldTop, NavDestination destination, Bundle args) {
        Fragment added = null;
        if (destination != null) {
            // Arguments here are always a Bundle, even when empty, while the library passes null
            // when there are neither default arguments nor args.
            Bundle arguments = new Bundle(destination.defaultArguments);
            if (args != null) arguments.putAll(args);
            if (destination.activity) {
                context.startActivity(new Intent().setClassName(context, destination.className).putExtras(arguments));
            } else {
                added = Fragment.instantiate(context, destination.className);
                added.setArguments(arguments);
                backStack.add(new Entry(destination, arguments, added));
            }
        }
        show(transaction, oldTop, added);
    }

    public boolean navigateUp() { return popBackStack(); }

    /** Pops the top destination and shows the one below it again; false when only one is left. */
    public boolean popBackStack() {
        // This refuses to pop the last entry, whereas the library's popBackStack also pops the
        // start destination, returns true and leaves the back stack empty.
        if (backStack.size() <= 1) return false;
        Entry oldTop = top();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.remove(backStack.remove(backStack.size() - 1).fragment);
        show(transaction, oldTop, null);
        return true;
    }

    public void addOnDestinationChangedListener(OnDestinationChangedListener listener) {
        listeners.add(listener);
        if (!backStack.isEmpty()) listener.onDestinationChanged(this, top().destination, top().arguments);
    }

    private Entry top() { return backStack.get(backStack.size() - 1); }

    /** Pops down to the entry of destinationId (that one too if inclusive); the graph's id pops everything. */
    private void popUpTo(FragmentTransaction transaction, int destinationId, boolean inclusive) {
        int keep;
        if (destinationId == graph.getId()) {
            keep = 0;
        } else {
            int i = backStack.size() - 1;
            while (i >= 0 && backStack.get(i).destination.getId() != destinationId) i--;
            if (i < 0) return;
            keep = inclusive ? i : i + 1;
        }
        while (backStack.size() > keep) transaction.remove(backStack.remove(backStack.size() - 1).fragment);
    }

    /** Detaches the old top if it stays on the stack, shows the new top, and tells the listeners. */
    private void show(FragmentTransaction transaction, Entry oldTop, Fragment added) {
        Entry newTop = backStack.isEmpty() ? null : top();
        if (newTop != oldTop) {
            if (oldTop != null && backStack.contains(oldTop)) transaction.detach(oldTop.fragment);
            if (newTop != null) {
                if (newTop.fragment == added) transaction.add(containerId, added);
                else transaction.attach(newTop.fragment);
            }
        }
        transaction.commit();
        onBackPressedCallback.setEnabled(enableOnBackPressed && backStack.size() > 1);
        if (newTop != oldTop && !backStack.isEmpty()) {
            Entry shown = top();
            for (OnDestinationChangedListener l : new ArrayList<>(listeners)) l.onDestinationChanged(this, shown.destination, shown.arguments);
        }
    }
}
