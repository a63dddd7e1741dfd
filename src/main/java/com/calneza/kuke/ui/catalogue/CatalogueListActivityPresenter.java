/*
 * Starts the album list screen by passing the launching intent's data, possibly null, to the
 * activity's showData.
 */
package com.calneza.kuke.ui.catalogue;

import android.support.annotation.NonNull;

import com.jude.beam.expansion.BeamBasePresenter;

public class CatalogueListActivityPresenter extends BeamBasePresenter<CatalogueListActivity> {

    @Override
    protected void onCreateView(@NonNull CatalogueListActivity view) {
        super.onCreateView(view);
        getView().showData(getDataFromIntent());
    }
}
