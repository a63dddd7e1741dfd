/*
 * Row for one language name, with a radio button that is visible only when the row was built as
 * the selected one.
 */
package com.calneza.hifiplayer.ui.personal.language;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.calneza.hifiplayer.R;

/**
 * 语言
 */
public class MyLanguageViewHolder extends BaseViewHolder<String> {

    private TextView tv_language_name;
    private RadioButton rb_language;

    public MyLanguageViewHolder(ViewGroup parent, boolean isSelected) {
        super(parent, R.layout.item_my_language);
        tv_language_name = $(R.id.tv_language_name);
        rb_language = $(R.id.rb_language);

        // INVISIBLE rather than GONE keeps the button's space, so the row layout does not shift
        // between selected and unselected rows.
        rb_language.setVisibility(isSelected ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void setData(String data) {
        tv_language_name.setText(data);
    }
}
