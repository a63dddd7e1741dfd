// Stand-in for Beam's BeamListFragmentPresenter (com.jude.beam), written from the app's callers: the
// presenter of a list fragment, with its adapter (made in onCreate), the refresh and more
// subscribers and the page count (see ListCore). The base onRefresh only stops the spinner, and
// the base onLoadMore does nothing.
package com.jude.beam.expansion.list;

public class BeamListFragmentPresenter<V extends BeamListFragment, M> extends ListCore<V, M> {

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
