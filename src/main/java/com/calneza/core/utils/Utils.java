/*
 * Reads the app's version name and checks whole strings against contact formats; null never
 * matches.
 */
package com.calneza.core.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * @describe 版本号与联系方式的校验
 */
public class Utils {

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An empty string stands for a version that could not be read.
            return "";
        }
    }

    public static boolean isQQ(String text) {
        // 5 to 11 digits, the first not 0.
        return text != null && text.matches("[1-9]\\d{4,10}");
    }

    public static boolean isEmail(String text) {
        return text != null && text.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
    }

    public static boolean isPhone(String text) {
        // 11 digits starting with 1.
        return text != null && text.matches("1\\d{10}");
    }
}
