// Stand-in for Glide: com.bumptech.glide.request.transition.Transition (no animated transitions here).
package com.bumptech.glide.request.transition;

/**
 * No transition method is declared, unlike Glide's interface.
 */
public interface Transition<R> {
}
