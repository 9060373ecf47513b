/*
 * Keeps app-wide state in static fields so any code can reach it without a Context: the single
 * Application instance, the login data and, per instance, the last known map location. onCreate
 * must run before the static helpers, since getAppContext, getAvatarFile and clearSession all
 * dereference instance. Configuration reads go through loginData, so they work only between
 * setLoginData and clearSession.
 */
package com.zalvitor.taxidriver.orderapp;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.preference.PreferenceManager;

import com.facebook.FacebookSdk;
import com.zalvitor.taxidriver.orderapp.gson.element.MapPoint;
import com.zalvitor.taxidriver.orderapp.model.messages.Configuration;
import com.zalvitor.taxidriver.orderapp.model.messages.LoginData;

import java.io.File;

/**
 * The application: holds the user's data and the dispatch's configuration from the last login.
 */
public class App extends Application {
    private static App instance;
    private static LoginData loginData;
    private MapPoint lastLocation;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before anything else so the static accessors below can use it as soon as the app
        // starts.
        instance = this;
        FacebookSdk.sdkInitialize(this);
    }

    public static App getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    public static LoginData getUserData() {
        return loginData;
    }

    public static void setLoginData(LoginData data) {
        loginData = data;
    }

    public static Configuration getConfiguration() {
        // Throws NullPointerException when no login data is held, such as after clearSession.
        return loginData.getConfiguration();
    }

    public String getDefaultCountry() {
        return getConfiguration().getDefaultCountry();
    }

    public boolean isDropoffMandatory() {
        return getConfiguration().isDropoffMandatory();
    }

    public static File getAvatarFile() {
        return new File(instance.getFilesDir(), "avatar.jpg");
    }

    public static Bitmap getAvatarBitmap() {
        // BitmapFactory returns null when the file is missing or cannot be decoded.
        return BitmapFactory.decodeFile(getAvatarFile().getPath());
    }

    /**
     * Forgets the user on this device: stored settings, photo and login data.
     */
    public static void clearSession() {
        PreferenceManager.getDefaultSharedPreferences(instance).edit().clear().apply();
        getAvatarFile().delete();
        loginData = null;
    }

    public MapPoint getLastLocation() {
        return lastLocation;
    }

    public void setLastLocation(MapPoint location) {
        lastLocation = location;
    }
}
