/*
 * Hosts an album list fragment whose filter depends on the object this screen was started with.
 * The presenter passes that intent data to showData, which picks a fragment factory by the
 * object's type and sets the centred toolbar title to that object's name. Null or an unknown type
 * gives the unfiltered list under the generic album title.
 */
package com.calneza.kuke.ui.catalogue;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.auneaudio.music.R;
import com.jude.beam.bijection.RequiresPresenter;
import com.calneza.core.base.BaseActivity;
import com.calneza.kuke.entity.CatLabel;
import com.calneza.kuke.entity.Instrument;
import com.calneza.kuke.entity.Person;
import com.calneza.kuke.entity.WorkCat;

@RequiresPresenter(CatalogueListActivityPresenter.class)
public class CatalogueListActivity extends BaseActivity<CatalogueListActivityPresenter> {
    /**
     * showData writes to this view, so it must have been found in onSetToolbar first.
     */
    private TextView tvCenterName;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This layout provides lay_container, which showData fills with the list fragment.
        setContentView(R.layout.kuke_activity_catalogue_list);
    }

    @Override
    public void onSetToolbar(Toolbar toolbar) {
        super.onSetToolbar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        tvCenterName = $(R.id.tv_center_name);
        tvCenterName.setText(R.string.album);
    }

    /**
     * Each branch sets the title and builds a fragment whose arguments carry an id and a type for
     * CatalogueListFragmentPresenter.
     */
    public void showData(Object obj) {
        CatalogueListFragment fragment;
        if (obj == null) {
            // 所有专辑
            fragment = new CatalogueListFragment();
        } else if (obj instanceof WorkCat) {
            // 该类型专辑
            WorkCat workCat = (WorkCat) obj;
            tvCenterName.setText(workCat.getCategoryCName());
            fragment = CatalogueListFragment.newInstanceByWorkCat(workCat.getWorkCatId());
        } else if (obj instanceof CatLabel) {
            // 该标签专辑
            CatLabel catLabel = (CatLabel) obj;
            tvCenterName.setText(catLabel.getDisplayName());
            fragment = CatalogueListFragment.newInstanceByCatLabel(catLabel.getCatlabelId());
        } else if (obj instanceof Instrument) {
            // 演奏乐器类型专辑
            Instrument instrument = (Instrument) obj;
            tvCenterName.setText(instrument.getInstrumentCname());
            // The id is converted with String.valueOf because the fragment's arguments hold
            // strings.
            fragment = CatalogueListFragment.newInstanceByInstrument(String.valueOf(instrument.getInstrumentId()));
        } else if (obj instanceof Person) {
            // 作曲家相关专辑
            Person person = (Person) obj;
            tvCenterName.setText(person.getFullCname());
            // The person's own type string becomes the fragment's type, and the list presenter
            // sends any type other than its three fixed constants to the person query.
            fragment = CatalogueListFragment.newInstanceByPerson(String.valueOf(person.getPersonId()), person.getPersonType());
        } else {
            fragment = new CatalogueListFragment();
        }

        // Uses replace, so a recreated screen's restored fragment gives way to this one.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.lay_container, fragment)
                .commit();
    }
}
