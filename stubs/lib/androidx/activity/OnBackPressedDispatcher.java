// Stand-in for AndroidX Activity: androidx.activity.OnBackPressedDispatcher, which hands Back to the latest enabled callback.
package androidx.activity;

import java.util.ArrayList;
import java.util.List;

public final class OnBackPressedDispatcher {
    private final Runnable fallbackOnBackPressed;
    private final List<OnBackPressedCallback> callbacks = new ArrayList<>();

    /** fallbackOnBackPressed runs when no callback is enabled. */
    public OnBackPressedDispatcher(Runnable fallbackOnBackPressed) {
        this.fallbackOnBackPressed = fallbackOnBackPressed;
    }

    public void addCallback(OnBackPressedCallback callback) {
        callbacks.add(callback);
    }

    public void onBackPressed() {
        for (int i = callbacks.size() - 1; i >= 0; i--) {
            if (callbacks.get(i).isEnabled()) {
                callbacks.get(i).handleOnBackPressed();
                return;
            }
        }
        // A null fallback throws NullPointerException here, where AndroidX skips the fallback when
        // it is null.
        fallbackOnBackPressed.run();
    }
}
