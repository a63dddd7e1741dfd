/*
 * Pairs a drawable resource id for the icon with a string resource id for the label.
 * BottomMenuDialog turns each item into one row, with the icon drawn left of the text.
 */
package com.calneza.hifiplayer.ui.bottom_menu;

import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;

public class BottomMenuItem {
    @DrawableRes
    private int mIconRes;
    @StringRes
    private int mStringRes;

    /**
     * Neither id is checked here. An invalid id fails only later, when the dialog resolves it
     * while building the row.
     */
    public BottomMenuItem(int iconRes, int stringRes) {
        this.mIconRes = iconRes;
        this.mStringRes = stringRes;
    }

    public int getIconRes() {
        return mIconRes;
    }

    public void setIconRes(int iconRes) {
        mIconRes = iconRes;
    }

    public int getStringRes() {
        return mStringRes;
    }

    public void setStringRes(int stringRes) {
        mStringRes = stringRes;
    }
}
