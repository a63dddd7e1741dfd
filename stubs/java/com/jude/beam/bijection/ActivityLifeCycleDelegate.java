// Stand-in for Beam's ActivityLifeCycleDelegate (com.jude.beam): follows one activity's
// creation and destruction for the application.
package com.jude.beam.bijection;

import android.os.Bundle;

public class ActivityLifeCycleDelegate {

    private final BeamAppCompatActivity mActivity;

    public ActivityLifeCycleDelegate(BeamAppCompatActivity activity) {
        mActivity = activity;
    }

    public BeamAppCompatActivity getActivity() {
        return mActivity;
    }

    protected void onCreate(Bundle savedInstanceState) {
    }

    protected void onDestroy() {
    }
}
