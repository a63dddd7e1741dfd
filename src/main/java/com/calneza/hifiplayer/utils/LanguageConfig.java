/*
 * Keeps the user's language choice as an integer in the private "language.pref" store and applies
 * it by changing the locale of the app's Resources. Position 0 is simplified Chinese, 1 is
 * traditional Chinese and 2 is English. When nothing is stored, getLanguage works out a position
 * from the system locale, or -1 if that locale matches none of the three. changeLanguage always
 * saves first and only then skips the resource update when the current locale already equals the
 * chosen one.
 */
package com.calneza.hifiplayer.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import java.util.Locale;

public class LanguageConfig {

	/**
	 * 缓存语言选项
	 * 
	 * @param context
	 */
	public static void cacheLanguage(Context context, int position) {
		SharedPreferences pref = context.getSharedPreferences("language.pref", Context.MODE_PRIVATE);
		pref.edit().putInt("position", position).apply();
	}

	/**
	 * 获取语言
	 * 
	 * @param context
	 */
	public static int getLanguage(Context context) {
		SharedPreferences pref = context.getSharedPreferences("language.pref", Context.MODE_PRIVATE);
		int position;
		if (pref.contains("position")){
			// A stored value is returned as saved, even if it lies outside 0 to 2. The -1 default
			// cannot apply here because contains already passed.
			position = pref.getInt("position", -1);
		} else {
			// With nothing stored, the system locale decides: its language and country (any country
			// for English), so en_US gives ENGLISH and zh_CN_#Hans gives SIMPLIFIED_CHINESE.
			Locale curLocale = context.getResources().getConfiguration().locale;
			curLocale = new Locale(curLocale.getLanguage(), "en".equals(curLocale.getLanguage()) ? "" : curLocale.getCountry());
			if (curLocale.equals(Locale.SIMPLIFIED_CHINESE)){
				position = 0;
			} else if (curLocale.equals(Locale.TRADITIONAL_CHINESE)){
				position = 1;
			} else if (curLocale.equals(Locale.ENGLISH)){
				position = 2;
			} else {
				// Any locale that matches none of the three, such as fr_FR, gives -1.
				position = -1;
			}
		}
		return position;
	}

	/**
	 * 改变语言
	 * 
	 * @param context
	 */
	public static void changeLanguage(Context context, int position) {
		cacheLanguage(context, position);
		Resources resources = context.getResources();
		Configuration config = resources.getConfiguration();
		Locale curLocale = config.locale;
		Locale newLocale = null;
		// Positions other than 0, 1 and 2 leave newLocale null, so only the saved preference
		// changes.
		switch (position){
			case 0:
				// Locale.equals compares language and country, so for example a zh_TW current
				// locale with position 0 goes on to switch.
				if (curLocale.equals(Locale.SIMPLIFIED_CHINESE)) return;
				newLocale = Locale.SIMPLIFIED_CHINESE;
				break;
			case 1:
				if (curLocale.equals(Locale.TRADITIONAL_CHINESE)) return;
				newLocale = Locale.TRADITIONAL_CHINESE;
				break;
			case 2:
				if (curLocale.equals(Locale.ENGLISH)) return;
				newLocale = Locale.ENGLISH;
				break;
		}
		if (newLocale != null) setLang(context, newLocale);
	}

	private static void setLang(Context context, Locale locale) {
		Resources resources = context.getResources();
		Configuration config = resources.getConfiguration();
		DisplayMetrics dm = resources.getDisplayMetrics();
		// Changes the Configuration returned by getResources in place, then updateConfiguration
		// applies it to these Resources with their current display metrics.
		config.locale = locale;
		resources.updateConfiguration(config, dm);
	}

}
