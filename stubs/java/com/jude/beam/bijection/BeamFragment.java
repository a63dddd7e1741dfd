// Stand-in for Beam's BeamFragment (com.jude.beam), written from the app's callers. The presenter
// exists from the first getPresenter() (screens call it from setUserVisibleHint, before onCreate);
// its onCreate runs in the fragment's onCreate and its onCreateView after onViewCreated.
package com.jude.beam.bijection;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.view.View;

public class BeamFragment<P extends Presenter> extends Fragment {

    private P mPresenter;
    private boolean mPresenterCreated;

    public P getPresenter() {
        if (!mPresenterCreated) {
            mPresenterCreated = true;
            mPresenter = Presenter.create(this);
        }
        return mPresenter;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getPresenter() != null) getPresenter().onCreate(this, savedInstanceState);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getView() != null && getPresenter() != null) getPresenter().onCreateView(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (getPresenter() != null) getPresenter().onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (getPresenter() != null) getPresenter().onResult(requestCode, resultCode, data);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T $(View root, @IdRes int id) {
        return (T) root.findViewById(id);
    }
}
