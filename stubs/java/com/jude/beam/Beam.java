// Stand-in for Beam (com.jude.beam), written from the app's callers: the entry point that keeps
// the application context and the provider of each activity's lifecycle delegate.
package com.jude.beam;

import android.content.Context;

import com.jude.beam.bijection.ActivityLifeCycleDelegateProvider;

public class Beam {

    private static Context sContext;
    private static ActivityLifeCycleDelegateProvider sDelegateProvider;

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    public static Context getContext() {
        return sContext;
    }

    public static void setActivityLifeCycleDelegateProvider(ActivityLifeCycleDelegateProvider provider) {
        sDelegateProvider = provider;
    }

    public static ActivityLifeCycleDelegateProvider getActivityLifeCycleDelegateProvider() {
        return sDelegateProvider;
    }
}
