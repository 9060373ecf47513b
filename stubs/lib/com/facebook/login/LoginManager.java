// Stand-in for the Facebook SDK: com.facebook.login.LoginManager (a sign-in service: answers cancelled unless a test sets an account).
package com.facebook.login;

import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;
import java.util.UUID;

public class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();
    private static String testAccount;

    private FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    /** Stand-in's test hook: the Graph "me" JSON of the account that logs in; null = no account (login is cancelled). */
    public static void setTestAccount(String graphJson) {
        testAccount = graphJson;
    }

    /** Stand-in's test hook: the account set by setTestAccount, read by GraphRequest. */
    public static String getTestAccount() {
        return testAccount;
    }

    /** No Facebook app or web page is involved here, so the behaviour changes nothing. */
    public void setLoginBehavior(LoginBehavior loginBehavior) {}

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    /** Posts the answer to the last registered callback on the main looper. */
    public void logInWithReadPermissions(Fragment fragment, Collection<String> permissions) {
        // The fragment and permissions are ignored and no activity starts, so the answer never
        // passes through CallbackManager as it does in the SDK.
        FacebookCallback<LoginResult> target = callback;
        if (testAccount == null) {
            new Handler(Looper.getMainLooper()).post(target::onCancel);
            return;
        }
        // Each login gets a new random token string.
        LoginResult result = new LoginResult(new AccessToken(UUID.randomUUID().toString()));
        new Handler(Looper.getMainLooper()).post(() -> target.onSuccess(result));
    }

    /** The stand-in keeps no session, so there is nothing to end. */
    public void logOut() {}
}
