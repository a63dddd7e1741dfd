/*
 * Search screen built on BeamListActivity, whose list items are plain strings, each shown by a
 * SearchViewHolder; the list data comes from SearchPresent. The cancel text closes the screen in
 * the same way as the back button.
 */
package com.calneza.hifiplayer.ui.databank;

import android.os.Bundle;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jude.beam.bijection.RequiresPresenter;
import com.jude.beam.expansion.list.BeamListActivity;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.calneza.hifiplayer.R;

@RequiresPresenter(SearchPresent.class)
public class SearchActivity extends BeamListActivity<SearchPresent, String> implements View.OnClickListener {

    private SearchView mSearchView;
    private TextView tv_cancle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView(){
        mSearchView=$(R.id.sv);
        tv_cancle= $(R.id.tv_cancle);
        // The cancel label is wired to onClick, which calls onBackPressed.
        tv_cancle.setOnClickListener(this);
    }

    @Override
    public int getLayout() {
        return R.layout.activity_search;
    }

    @Override
    public BaseViewHolder<String> getViewHolder(ViewGroup parent, int viewType) {
        // Each row gets the same holder whatever viewType is.
        return new SearchViewHolder(parent);
    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.tv_cancle){
            onBackPressed();
        }
    }
}
