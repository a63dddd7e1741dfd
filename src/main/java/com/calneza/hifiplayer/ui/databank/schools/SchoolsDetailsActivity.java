/*
 * Activity listing the children of one server container, whose id reaches SchoolsDetailsPresenter
 * through the starting intent. The presenter browses and fills the list; this class adds row
 * dividers, a centred toolbar label and tap handling. Tapping a container opens
 * SchoolsTrackActivity for that container; tapping a track does nothing.
 */
package com.calneza.hifiplayer.ui.databank.schools;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jude.beam.bijection.RequiresPresenter;
import com.jude.beam.expansion.list.BeamListActivity;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.calneza.dlna.dmp.ContentItem;
import com.calneza.hifiplayer.R;

@RequiresPresenter(SchoolsDetailsPresenter.class)
public class SchoolsDetailsActivity extends BeamListActivity<SchoolsDetailsPresenter, ContentItem> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The divider goes on after super.onCreate, because the base list activity creates the
        // list view there from getLayout.
        getListView().addItemDecoration(new DividerItemDecoration(this,RecyclerView.VERTICAL));
    }

    @Override
    public int getLayout() {
        return R.layout.activity_schools_details;
    }

    @Override
    public void onSetToolbar(Toolbar toolbar) {
        super.onSetToolbar(toolbar);
        // The action bar's own title is hidden so that only the centred label in the layout shows.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        TextView tv_center_name=$(R.id.tv_center_name);
        tv_center_name.setText(R.string.schools);
    }

    @Override
    public BaseViewHolder<ContentItem> getViewHolder(ViewGroup parent, int viewType) {
        return new SchoolsDetailsViewHolder(parent);
    }

    /**
     * Only containers open a page, because their container id and title are forwarded as
     * "KEY_ID" and "KEY_NAME". Taps on tracks are ignored.
     */
    public void onItemClick(ContentItem contentItem){
        if(!contentItem.isContainer()) return;
        Intent intent=new Intent(this,SchoolsTrackActivity.class);
        Bundle bundle=new Bundle();
        bundle.putString("KEY_ID",contentItem.getContainer().getId());
        bundle.putString("KEY_NAME",contentItem.getContainer().getTitle());
        intent.putExtras(bundle);
        startActivity(intent);
    }
}
