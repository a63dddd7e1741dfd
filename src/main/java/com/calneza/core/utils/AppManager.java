package com.calneza.core.utils;

import android.app.Activity;

import java.util.Stack;

/**
 * @describe Activity栈管理：BaseApplication的生命周期回调在创建时加入、销毁时移除
 */
public class AppManager {

    private static final AppManager INSTANCE = new AppManager();

    private final Stack<Activity> activityStack = new Stack<>();

    private AppManager() {
    }

    public static AppManager getInstance() {
        return INSTANCE;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    /**
     * Takes the activity off the stack and finishes it unless it is finishing already.
     */
    public void finishActivity(Activity activity) {
        if (activity == null) {
            return;
        }
        activityStack.remove(activity);
        if (!activity.isFinishing()) {
            activity.finish();
        }
    }

    public void finishAllActivity() {
        while (!activityStack.isEmpty()) {
            finishActivity(activityStack.peek());
        }
    }

    /**
     * Finishes every activity above the topmost instance of cls; that instance stays. With no
     * instance on the stack nothing is finished.
     */
    public void finishTo(Class<? extends Activity> cls) {
        int target = -1;
        for (int i = activityStack.size() - 1; i >= 0; i--) {
            if (activityStack.get(i).getClass() == cls) {
                target = i;
                break;
            }
        }
        if (target < 0) {
            return;
        }
        while (activityStack.size() > target + 1) {
            finishActivity(activityStack.peek());
        }
    }
}
