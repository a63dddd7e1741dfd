// Stand-in for Beam's ViewConfig (com.jude.beam): the layouts of the error and progress pages,
// set once as the default.
package com.jude.beam.expansion.overlay;

public class ViewConfig {

    private static ViewConfig sDefault = new ViewConfig();

    int mErrorRes;
    int mProgressRes;

    public static void setDefaultViewConfig(ViewConfig config) {
        sDefault = config;
    }

    public static ViewConfig getDefaultViewConfig() {
        return sDefault;
    }

    public int getErrorRes() {
        return mErrorRes;
    }

    public ViewConfig setErrorRes(int res) {
        mErrorRes = res;
        return this;
    }

    public ViewConfig setProgressRes(int res) {
        mProgressRes = res;
        return this;
    }
}
