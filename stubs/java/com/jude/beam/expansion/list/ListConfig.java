// Stand-in for Beam's ListConfig (com.jude.beam), written from the app's callers: a list screen's
// pull-to-refresh, paging footers and empty/progress/error views (the error view is ViewConfig's).
// Each screen gets its own copy of the default, so one screen's changes stay on that screen.
package com.jude.beam.expansion.list;

public class ListConfig implements Cloneable {

    private static ListConfig sDefault = new ListConfig();

    boolean startWithProgress;
    boolean refreshAble = true;
    boolean loadmoreAble;
    int loadMoreRes;
    boolean noMoreAble;
    int noMoreRes;
    boolean errorAble;
    boolean containerEmptyAble;
    int containerEmptyRes;
    boolean containerErrorAble;
    boolean containerProgressAble;
    int containerProgressRes;
    boolean paddingNavigationBarAble;

    public static void setDefaultListConfig(ListConfig config) {
        sDefault = config;
    }

    static ListConfig getDefaultCopy() {
        try {
            return (ListConfig) sDefault.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    public ListConfig setStartWithProgress(boolean able) {
        startWithProgress = able;
        return this;
    }

    public ListConfig setRefreshAble(boolean able) {
        refreshAble = able;
        return this;
    }

    public ListConfig setLoadmoreAble(boolean able) {
        loadmoreAble = able;
        return this;
    }

    public ListConfig setLoadMoreRes(int res) {
        loadMoreRes = res;
        return this;
    }

    public ListConfig setNoMoreAble(boolean able) {
        noMoreAble = able;
        return this;
    }

    public ListConfig setNoMoreRes(int res) {
        noMoreRes = res;
        return this;
    }

    public ListConfig setErrorAble(boolean able) {
        errorAble = able;
        return this;
    }

    public ListConfig setContainerEmptyAble(boolean able) {
        containerEmptyAble = able;
        return this;
    }

    public ListConfig setContainerEmptyRes(int res) {
        containerEmptyRes = res;
        return this;
    }

    public ListConfig setContainerErrorAble(boolean able) {
        containerErrorAble = able;
        return this;
    }

    public ListConfig setContainerProgressAble(boolean able) {
        containerProgressAble = able;
        return this;
    }

    public ListConfig setContainerProgressRes(int res) {
        containerProgressRes = res;
        return this;
    }

    public ListConfig setPaddingNavigationBarAble(boolean able) {
        paddingNavigationBarAble = able;
        return this;
    }
}
