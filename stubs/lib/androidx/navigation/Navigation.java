// Stand-in for AndroidX Navigation: androidx.navigation.Navigation, finding the NavController of an activity's NavHostFragment.
package androidx.navigation;

import android.app.Activity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.navigation.fragment.NavHostFragment;

public final class Navigation {
    private Navigation() {}

    public static NavController findNavController(Activity activity, int viewId) {
        // This looks up a fragment by id, while the library reads the controller set on the view
        // or its parents.
        Fragment host = ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(viewId);
        if (!(host instanceof NavHostFragment)) {
            throw new IllegalStateException("Activity " + activity + " does not have a NavController set on " + viewId);
        }
        return ((NavHostFragment) host).getNavController();
    }
}
