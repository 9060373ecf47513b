// Stand-in for the Facebook SDK: com.facebook.login.LoginBehavior.
package com.facebook.login;

public enum LoginBehavior {
    /**
     * Only one of the SDK's behaviours is declared.
     */
    NATIVE_WITH_FALLBACK
}
