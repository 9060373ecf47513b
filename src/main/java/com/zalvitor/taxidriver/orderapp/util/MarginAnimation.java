/*
 * Animates a view's start margin, from the value it has when the animation is built to a target
 * value, by rewriting the layout params on each frame.
 */
package com.zalvitor.taxidriver.orderapp.util;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Moves a view's start margin from its current value to the given one.
 */
public class MarginAnimation extends Animation {
    private final View view;
    private final int fromMargin;
    private final int toMargin;

    public MarginAnimation(View view, int marginStart) {
        this.view = view;
        // Captured at construction, so the start value is the margin at that moment, not when the
        // animation starts. The view's params must be MarginLayoutParams.
        fromMargin = ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).getMarginStart();
        toMargin = marginStart;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        // Example: from 0 to 100 at an interpolated time of 0.25 gives 25; the int cast truncates
        // toward zero.
        params.setMarginStart((int) (fromMargin + (toMargin - fromMargin) * interpolatedTime));
        view.setLayoutParams(params);
    }
}
