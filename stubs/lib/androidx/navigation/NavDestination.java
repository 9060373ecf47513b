// Stand-in for AndroidX Navigation: androidx.navigation.NavDestination, one <fragment> or <activity> of a graph.
package androidx.navigation;

import android.os.Bundle;
import java.util.HashMap;
import java.util.Map;

public class NavDestination {
    int id;
    CharSequence label;
    String className;
    boolean activity;
    final Bundle defaultArguments = new Bundle();
    final Map<Integer, Action> actions = new HashMap<>();

    /** An <action>: where it leads (0: pop only) and what it pops first. */
    static final class Action {
        final int destinationId;
        final NavOptions options;

        Action(int destinationId, NavOptions options) {
            this.destinationId = destinationId;
            this.options = options;
        }
    }

    public int getId() { return id; }

    public CharSequence getLabel() { return label; }

    @Override
    public String toString() { return getClass().getSimpleName() + "(" + className + ", id " + id + ", label " + label + ")"; }
}
