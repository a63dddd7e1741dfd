// Stand-in for Beam's ActivityLifeCycleDelegateProvider (com.jude.beam): makes each activity's
// lifecycle delegate.
package com.jude.beam.bijection;

public interface ActivityLifeCycleDelegateProvider {
    ActivityLifeCycleDelegate createActivityLifeCycleDelegate(BeamAppCompatActivity activity);
}
