package com.calneza.hifiplayer.utils;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.calneza.hifiplayer.ui.login.AgreementActivity;

/**
 * An agreement's title inside a text: underlined, and a click opens AgreementActivity with it.
 * The colour, when given (-1 is white), replaces the text's link colour.
 */
public class AgreeSpan extends ClickableSpan {

    private final Context context;
    private final String title;
    private final Integer color;

    public AgreeSpan(Context context, String title) {
        this.context = context;
        this.title = title;
        this.color = null;
    }

    public AgreeSpan(Context context, String title, int color) {
        this.context = context;
        this.title = title;
        this.color = color;
    }

    @Override
    public void onClick(View widget) {
        AgreementActivity.start(context, title);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        if (color != null) {
            ds.setColor(color);
        }
        ds.setUnderlineText(true);
    }
}
