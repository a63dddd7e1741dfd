// Stand-in for Beam's Presenter (com.jude.beam), written from the app's callers. Its view is bound
// before onCreate; onCreateView runs after the view's own creation; onDestroy and onResult follow
// the view.
package com.jude.beam.bijection;

import android.content.Intent;
import android.os.Bundle;

public class Presenter<V> {

    private V mView;

    /** The presenter named by the view's @RequiresPresenter, bound to the view; null without one. */
    @SuppressWarnings("unchecked")
    static <P extends Presenter> P create(Object view) {
        RequiresPresenter annotation = view.getClass().getAnnotation(RequiresPresenter.class);
        if (annotation == null) return null;
        try {
            Presenter presenter = annotation.value().newInstance();
            presenter.mView = view;
            return (P) presenter;
        } catch (InstantiationException | IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    public V getView() {
        return mView;
    }

    protected void onCreate(V view, Bundle savedState) {
    }

    protected void onCreateView(V view) {
    }

    protected void onDestroy() {
    }

    protected void onResult(int requestCode, int resultCode, Intent data) {
    }
}
