/*
 * Fetches instruments page by page from KukeApi and feeds them to InstrumentListFragment.
 * onCreateView wires row clicks and starts the first load. onRefresh requests the first page, and
 * onLoadMore requests the page after getCurPage(). Both pass the API observable through
 * KukeApiTransformer and route results into the refresh or load-more subscriber that the base
 * presenter provides. A reply flagged unsuccessful becomes an error carrying the server message.
 */
package com.calneza.kuke.ui.instrument;

import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.jude.beam.expansion.list.BeamListFragmentPresenter;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.calneza.kuke.api.ApiResponse;
import com.calneza.kuke.api.KukeApi;
import com.calneza.kuke.api.KukeApiConfig;
import com.calneza.kuke.api.KukeApiTransformer;
import com.calneza.kuke.entity.Instrument;
import com.calneza.kuke.entity.InstrumentList;
import com.calneza.kuke.ui.catalogue.CatalogueListActivity;

import java.util.ArrayList;

import rx.Subscriber;

public class InstrumentListPresenter extends BeamListFragmentPresenter<InstrumentListFragment, Instrument> {
    @Override
    protected void onCreateView(@NonNull InstrumentListFragment view) {
        super.onCreateView(view);
        // The clicked instrument is cast to Parcelable and handed to CatalogueListActivity, so
        // Instrument must implement Parcelable or the click throws ClassCastException.
        getAdapter().setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                startActivityWithData((Parcelable) getAdapter().getAllData().get(position), CatalogueListActivity.class);
            }
        });
        // Loads the first page as soon as the view exists, so the list is not left empty until the
        // user refreshes.
        onRefresh();
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        KukeApi.getInstrumentList(KukeApiConfig.PAGE_FIRST)
                .compose(new KukeApiTransformer<>())
                .subscribe(new Subscriber<ApiResponse<InstrumentList>>() {
                    @Override
                    public void onCompleted() {
                        getRefreshSubscriber().onCompleted();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Stops the pull-to-refresh indicator before handing the failure on.
                        getView().stopRefresh();
                        getRefreshSubscriber().onError(e);
                    }

                    @Override
                    public void onNext(ApiResponse<InstrumentList> instrumentListApiResponse) {
                        // An unsuccessful reply is sent through this subscriber's own onError, so
                        // it also stops the indicator and reaches the refresh subscriber as a
                        // Throwable holding getMsg().
                        if (instrumentListApiResponse.isSuccessful()) {
                            InstrumentList instrumentList = instrumentListApiResponse.getData();
                            // A missing payload or missing list becomes an empty list, so the view
                            // still receives a result.
                            if (instrumentList == null || instrumentList.getData() == null) {
                                getRefreshSubscriber().onNext(new ArrayList<Instrument>());
                            } else {
                                getRefreshSubscriber().onNext(instrumentList.getData());
                            }
                        } else {
                            onError(new Throwable(instrumentListApiResponse.getMsg()));
                        }
                    }
                });
    }

    @Override
    public void onLoadMore() {
        super.onLoadMore();
        // Requests the page after the current one as a string: with getCurPage() at 2, the request
        // is for "3".
        KukeApi.getInstrumentList(String.valueOf(getCurPage() + 1))
                .compose(new KukeApiTransformer<>())
                .subscribe(new Subscriber<ApiResponse<InstrumentList>>() {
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
                    public void onNext(ApiResponse<InstrumentList> instrumentListApiResponse) {
                        // Handled the same way as in onRefresh, but results and failures go to the
                        // load-more subscriber.
                        if (instrumentListApiResponse.isSuccessful()) {
                            InstrumentList instrumentList = instrumentListApiResponse.getData();
                            if (instrumentList == null || instrumentList.getData() == null) {
                                getMoreSubscriber().onNext(new ArrayList<Instrument>());
                            } else {
                                getMoreSubscriber().onNext(instrumentList.getData());
                            }
                        } else {
                            onError(new Throwable(instrumentListApiResponse.getMsg()));
                        }
                    }
                });
    }
}
