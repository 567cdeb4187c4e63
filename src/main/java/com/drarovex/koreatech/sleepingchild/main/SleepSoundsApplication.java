package com.drarovex.koreatech.sleepingchild.main;

import android.app.Application;

/**
 * The application. Every activity reports its resume and pause here, so it is known whether one
 * of the app's screens is in front.
 */
public class SleepSoundsApplication extends Application {

    private static boolean activityVisible;

    public static void activityResumed() {
        activityVisible = true;
    }

    public static void activityPaused() {
        activityVisible = false;
    }
}
