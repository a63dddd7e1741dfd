/*
 * Fetches WorkCat pages from KukeApi for WorkCatListFragment and opens CatalogueListActivity for a
 * tapped row. onCreateView sets the click listener and immediately triggers onRefresh for page
 * one, while onLoadMore requests the next page number. In both loads a successful ApiResponse
 * hands its inner list to the base class's refresh or load-more subscriber. A successful reply
 * with no list is replaced by an empty one, and an unsuccessful reply is rethrown through onError
 * with the server message.
 */
package com.calneza.kuke.ui.workcat;

import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.jude.beam.expansion.list.BeamListFragmentPresenter;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.calneza.kuke.api.ApiResponse;
import com.calneza.kuke.api.KukeApi;
import com.calneza.kuke.api.KukeApiConfig;
import com.calneza.kuke.api.KukeApiTransformer;
import com.calneza.kuke.entity.WorkCat;
import com.calneza.kuke.entity.WorkCatList;
import com.calneza.kuke.ui.catalogue.CatalogueListActivity;

import java.util.ArrayList;

import rx.Subscriber;

public class WorkCatListPresenter extends BeamListFragmentPresenter<WorkCatListFragment, WorkCat> {

    @Override
    protected void onCreateView(@NonNull WorkCatListFragment view) {
        super.onCreateView(view);

        getAdapter().setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Casts the tapped WorkCat to Parcelable to pass it as the extra, so WorkCat must
                // implement Parcelable or a tap throws ClassCastException.
                startActivityWithData((Parcelable) getAdapter().getAllData().get(position),CatalogueListActivity.class);
            }
        });

        // Starts the first page load right after the view is created, so the list fills without
        // the user refreshing.
        onRefresh();
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        KukeApi.getWorkCatList(KukeApiConfig.PAGE_FIRST)
                .compose(new KukeApiTransformer<WorkCatList>())
                .subscribe(new Subscriber<ApiResponse<WorkCatList>>() {
                    @Override
                    public void onCompleted() {
                        getRefreshSubscriber().onCompleted();
                    }

                    @Override
                    public void onError(Throwable e) {
                        getView().stopRefresh();
                        getRefreshSubscriber().onError(e);
                    }

                    @Override
                    public void onNext(ApiResponse<WorkCatList> workCatListApiResponse) {
                        if (workCatListApiResponse.isSuccessful()) {
                            WorkCatList workcatList = workCatListApiResponse.getData();
                            if (workcatList != null && workcatList.getData() != null) {
                                getRefreshSubscriber().onNext(workCatListApiResponse.getData().getData());
                            } else {
                                // An empty list stands in for missing data, letting the refresh
                                // complete and show the empty state rather than hang.
                                getRefreshSubscriber().onNext(new ArrayList<WorkCat>());
                            }
                        } else {
                            // A reply marked unsuccessful is reported like a network error, with
                            // its message wrapped in a Throwable.
                            onError(new Throwable(workCatListApiResponse.getMsg()));
                        }
                    }
                });
    }

    @Override
    public void onLoadMore() {
        super.onLoadMore();
        // The next page is one past the current page and is sent as a string; for example, a
        // current page of 1 asks for "2".
        KukeApi.getWorkCatList(String.valueOf(getCurPage() + 1))
                .compose(new KukeApiTransformer<WorkCatList>())
                .subscribe(new Subscriber<ApiResponse<WorkCatList>>() {
                    @Override
                    public void onCompleted() {
                        getMoreSubscriber().onCompleted();
                    }

                    @Override
                    public void onError(Throwable e) {
                        getView().stopRefresh();
                        getMoreSubscriber().onError(e);
                    }

                    @Override
                    public void onNext(ApiResponse<WorkCatList> workCatListApiResponse) {
                        if (workCatListApiResponse.isSuccessful()) {
                            WorkCatList workcatList = workCatListApiResponse.getData();
                            if (workcatList != null && workcatList.getData() != null) {
                                getMoreSubscriber().onNext(workCatListApiResponse.getData().getData());
                            } else {
                                getMoreSubscriber().onNext(new ArrayList<WorkCat>());
                            }
                        } else {
                            onError(new Throwable(workCatListApiResponse.getMsg()));
                        }
                    }
                });
    }
}
