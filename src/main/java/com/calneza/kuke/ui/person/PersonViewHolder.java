/*
 * Binds one Person row from kuke_item_person, showing its rank in the list and its full name.
 */
package com.calneza.kuke.ui.person;

import android.view.ViewGroup;
import android.widget.TextView;

import com.auneaudio.music.R;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.calneza.kuke.entity.Person;

class PersonViewHolder extends BaseViewHolder<Person> {
    private TextView tvName;
    private TextView tvNum;

    public PersonViewHolder(ViewGroup parent) {
        super(parent, R.layout.kuke_item_person);
        tvName = $(R.id.tv_name);
        tvNum = $(R.id.tv_num);
    }

    @Override
    public void setData(Person data) {
        super.setData(data);
        // The rank counts from one using the adapter position, so the row at position 0 shows 1
        // and position 4 shows 5.
        tvNum.setText(String.valueOf(getAdapterPosition() + 1));
        tvName.setText(data.getFullCname());
    }
}
