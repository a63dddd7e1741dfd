// Stand-in for Beam's BeamBasePresenter (com.jude.beam), written from the app's callers: opens
// screens with one piece of data (a String, Parcelable or Serializable) and reads it back in the
// opened screen. The view is an activity or a support fragment.
package com.jude.beam.expansion;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;

import com.jude.beam.bijection.Presenter;

import java.io.Serializable;

public class BeamBasePresenter<V> extends Presenter<V> {

    private static final String KEY_DATA = "beam_data";

    private Activity getActivity() {
        V view = getView();
        return view instanceof Fragment ? ((Fragment) view).getActivity() : (Activity) view;
    }

    public void startActivity(Intent intent) {
        if (getView() instanceof Fragment) {
            ((Fragment) getView()).startActivity(intent);
        } else {
            getActivity().startActivity(intent);
        }
    }

    public void startActivityWithData(Object data, Class<? extends Activity> clazz) {
        Intent intent = new Intent(getActivity(), clazz);
        if (data instanceof String) {
            intent.putExtra(KEY_DATA, (String) data);
        } else if (data instanceof Parcelable) {
            intent.putExtra(KEY_DATA, (Parcelable) data);
        } else if (data instanceof Serializable) {
            intent.putExtra(KEY_DATA, (Serializable) data);
        }
        startActivity(intent);
    }

    /** The data this screen was opened with, or null. */
    public Object getDataFromIntent() {
        Intent intent = getActivity().getIntent();
        intent.setExtrasClassLoader(getActivity().getClassLoader());
        Bundle extras = intent.getExtras();
        return extras == null ? null : extras.get(KEY_DATA);
    }

    public String getIdFromIntent() {
        return getActivity().getIntent().getStringExtra(KEY_DATA);
    }
}
