// Stand-in for AndroidX Navigation: androidx.navigation.NavOptions, the popUpTo part.
package androidx.navigation;

/**
 * Only popUpTo is kept here; other library options, such as launchSingleTop, have no counterpart.
 */
public final class NavOptions {
    private final int popUpTo;
    private final boolean popUpToInclusive;

    NavOptions(int popUpTo, boolean popUpToInclusive) {
        this.popUpTo = popUpTo;
        this.popUpToInclusive = popUpToInclusive;
    }

    public int getPopUpToId() { return popUpTo; }

    public boolean isPopUpToInclusive() { return popUpToInclusive; }

    public static final class Builder {
        private int popUpTo;
        private boolean inclusive;

        public Builder setPopUpTo(int destinationId, boolean inclusive) {
            this.popUpTo = destinationId;
            this.inclusive = inclusive;
            return this;
        }

        public NavOptions build() { return new NavOptions(popUpTo, inclusive); }
    }
}
