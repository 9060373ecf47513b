/*
 * Starts the app without first adding a user to the server, then prints the simple class name of
 * the activity the splash opened. It follows that with every non-empty text in that activity's
 * shown view tree, depth first, each indented by two spaces.
 */
package com.zalvitor.taxidriver.orderapp;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;

/**
 * The app's start (README): launches the splash screen as a new user against the dispatch
 * stand-in, lets the app run until it shows its first screen, and prints that screen's activity
 * and visible texts. Not a test: run it with -Dtest=StartApp.
 */
public class StartApp extends DispatchTest {

    @Test
    public void start() {
        // Unlike launchRegistered, nothing is added to the server before launch.
        Activity screen = launch(50.0875, 14.4213);
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        print(screen.getWindow().getDecorView());
    }

    private static void print(View view) {
        // A view that is not shown hides its whole subtree, so the walk stops there.
        if (!view.isShown()) {
            return;
        }
        // Only text views with at least one character are printed.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
