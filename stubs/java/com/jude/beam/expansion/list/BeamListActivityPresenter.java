// Stand-in for Beam's BeamListActivityPresenter (com.jude.beam), written from the app's callers: the
// presenter of a list activity, with its adapter (made in onCreate), the refresh and more
// subscribers and the page count (see ListCore). The base onRefresh only stops the spinner, and
// the base onLoadMore does nothing.
package com.jude.beam.expansion.list;

public class BeamListActivityPresenter<V extends BeamListActivity, M> extends ListCore<V, M> {

    public class DataAdapter extends CoreAdapter {
    }

    @Override
    DataAdapter newAdapter() {
        return new DataAdapter();
    }

    @Override
    public DataAdapter getAdapter() {
        return (DataAdapter) super.getAdapter();
    }
}
