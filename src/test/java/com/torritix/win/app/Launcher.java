/*
 * Prints results and asserts nothing. It builds MainActivity and waits until either an address has
 * been applied or the error view has appeared. It then prints the last loaded URL and the
 * visibility of the splash, web and error views.
 */
package com.torritix.win.app;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

// Starts the app under Robolectric as the README says, and prints what it shows once the address has come.
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void launch() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Either condition means the address fetch's callback has run, whether or not it found an
        // address.
        StartTest.await(() -> activity.initialUrl != null || activity.errorView.getVisibility() == View.VISIBLE);
        System.out.println("Loaded URL: " + shadowOf(activity.webView).getLastLoadedUrl());
        System.out.println("Splash visible: " + (activity.splashView.getVisibility() == View.VISIBLE));
        System.out.println("Web view visible: " + (activity.webView.getVisibility() == View.VISIBLE));
        System.out.println("Error view visible: " + (activity.errorView.getVisibility() == View.VISIBLE));
    }
}
