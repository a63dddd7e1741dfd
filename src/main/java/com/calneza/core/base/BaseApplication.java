/*
 * Application base class that holds the running instance in a static field. It installs a Beam
 * activity lifecycle delegate, which reports every Beam activity to AppManager when the activity
 * is created and again when it is destroyed. Code that needs an application-wide context reaches
 * it through getApp; ToastUtil does this. getApp returns a usable value only after onCreate has
 * run.
 */
package com.calneza.core.base;

import android.app.Application;
import android.os.Bundle;

import com.jude.beam.Beam;
import com.jude.beam.bijection.ActivityLifeCycleDelegate;
import com.jude.beam.bijection.ActivityLifeCycleDelegateProvider;
import com.jude.beam.bijection.BeamAppCompatActivity;
import com.calneza.core.utils.AppManager;
import com.calneza.core.utils.CrashHandler;

/**
 * @describe Application基类
 */
public abstract class BaseApplication extends Application {

    private static BaseApplication app;
    
    public static BaseApplication getApp() {
        return app;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The instance is stored before Beam is initialised, so getApp already returns it while
        // the lifecycle delegates and activities are being created.
        app = this;
        initBeam();
    }

    private void initCrashHandler() {
        CrashHandler.init(this);
        Thread.setDefaultUncaughtExceptionHandler(CrashHandler.getInstance());
    }

    public void initBeam() {
        Beam.init(this);
        Beam.setActivityLifeCycleDelegateProvider(new ActivityLifeCycleDelegateProvider() {
            @Override
            public ActivityLifeCycleDelegate createActivityLifeCycleDelegate(final BeamAppCompatActivity activity) {
                // Each BeamAppCompatActivity gets its own delegate, and the delegate captures that
                // activity for both callbacks.
                return new ActivityLifeCycleDelegate(activity) {
                    @Override
                    protected void onCreate(Bundle savedInstanceState) {
                        super.onCreate(savedInstanceState);

                        // super.onCreate runs first, then the activity is registered with
                        // AppManager. AppManager's list therefore holds each live Beam activity.
                        AppManager.getInstance().addActivity(activity);
                    }

                    @Override
                    protected void onDestroy() {
                        super.onDestroy();

                        // The same captured activity is passed back to AppManager after the
                        // lifecycle's own teardown, which keeps its list in step with the
                        // activities still alive.
                        AppManager.getInstance().finishActivity(activity);
                    }
                };
            }
        });
    }
}
