/*
 * Keeps FragmentPickup.addressAnimation pointing at the MarginAnimation that is running, and
 * clears it when that animation ends.
 */
package com.zalvitor.taxidriver.orderapp.ui.fragment.drawer.pickup;

import android.view.animation.Animation;

import com.zalvitor.taxidriver.orderapp.util.MarginAnimation;

/**
 * Marks the address animation as running while it runs, so the next one waits for it.
 */
class AddressAnimationListener implements Animation.AnimationListener {
    private final FragmentPickup fragment;
    private final MarginAnimation animation;

    AddressAnimationListener(FragmentPickup fragment, MarginAnimation animation) {
        this.fragment = fragment;
        this.animation = animation;
    }

    @Override
    public void onAnimationStart(Animation started) {
        fragment.addressAnimation = animation;
    }

    @Override
    public void onAnimationEnd(Animation ended) {
        // Cleared only if the field still holds this animation. A newer animation may have started
        // and taken the field, and clearing it then would show nothing as running.
        if (fragment.addressAnimation == animation) {
            fragment.addressAnimation = null;
        }
    }

    @Override
    public void onAnimationRepeat(Animation repeated) {
    }
}
