// Stand-in for android-ripple-background: com.skyfishjy.library.RippleBackground (keeps the running flag, draws no ripples).
package com.skyfishjy.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class RippleBackground extends RelativeLayout {
    private boolean running;

    public RippleBackground(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startRippleAnimation() { running = true; }
    public void stopRippleAnimation() { running = false; }
    public boolean isRippleAnimationRunning() { return running; }
}
