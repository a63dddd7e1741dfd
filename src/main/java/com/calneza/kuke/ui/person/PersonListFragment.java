/*
 * Shows a paged list of Person entries, binding PersonListPresenter through the annotation and
 * drawing each row with PersonViewHolder.
 */
package com.calneza.kuke.ui.person;

import android.view.ViewGroup;

import com.auneaudio.music.R;
import com.jude.beam.bijection.RequiresPresenter;
import com.jude.beam.expansion.list.BeamListFragment;
import com.jude.beam.expansion.list.ListConfig;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.calneza.kuke.entity.Person;

@RequiresPresenter(PersonListPresenter.class)
public class PersonListFragment extends BeamListFragment<PersonListPresenter, Person> {

    @Override
    public BaseViewHolder<Person> getViewHolder(ViewGroup parent, int viewType) {
        return new PersonViewHolder(parent);
    }

    @Override
    public ListConfig getConfig() {
        // Turns on both paging footers: view_more shows while a next page loads, and view_nomore
        // once no further pages arrive.
        return super.getConfig().setLoadmoreAble(true).setLoadMoreRes(R.layout.view_more).setNoMoreAble(true).setNoMoreRes(R.layout.view_nomore);
    }
}
