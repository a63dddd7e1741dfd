/*
 * Loads Person pages from KukeApi into PersonListFragment and opens a catalogue screen when a row
 * is tapped. onCreateView wires the click listener and then starts the first load through
 * onRefresh, while onLoadMore asks for the page after the current one. Both loads unwrap
 * ApiResponse the same way. A successful reply passes its inner list on, a successful reply with
 * no data passes an empty list, and a failed reply becomes an error carrying the server message.
 * Results and errors go to the base class's refresh or load-more subscriber.
 */
package com.calneza.kuke.ui.person;

import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.jude.beam.expansion.list.BeamListFragmentPresenter;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.calneza.kuke.api.ApiResponse;
import com.calneza.kuke.api.KukeApi;
import com.calneza.kuke.api.KukeApiConfig;
import com.calneza.kuke.api.KukeApiTransformer;
import com.calneza.kuke.entity.Person;
import com.calneza.kuke.entity.PersonList;
import com.calneza.kuke.ui.catalogue.CatalogueListActivity;

import java.util.ArrayList;

import rx.Subscriber;

public class PersonListPresenter extends BeamListFragmentPresenter<PersonListFragment, Person> {

    @Override
    protected void onCreateView(@NonNull PersonListFragment view) {
        super.onCreateView(view);

        getAdapter().setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The tapped entry is cast to Parcelable and handed to CatalogueListActivity as
                // its extra, so Person must implement Parcelable or the tap throws
                // ClassCastException.
                startActivityWithData((Parcelable) getAdapter().getAllData().get(position), CatalogueListActivity.class);
            }
        });

        // Loads page one as soon as the view exists; without this call the list stays empty until
        // a refresh is triggered.
        onRefresh();
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        KukeApi.getPersonList(KukeApiConfig.PAGE_FIRST)
                .compose(new KukeApiTransformer<PersonList>())
                .subscribe(new Subscriber<ApiResponse<PersonList>>() {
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
                    public void onNext(ApiResponse<PersonList> personListApiResponse) {
                        if (personListApiResponse.isSuccessful()) {
                            PersonList personList = personListApiResponse.getData();
                            if (personList != null && personList.getData() != null) {
                                getRefreshSubscriber().onNext(personList.getData());
                            } else {
                                // A successful reply without a list still delivers an empty list,
                                // so the refresh finishes and shows an empty list instead of
                                // waiting.
                                getRefreshSubscriber().onNext(new ArrayList<Person>());
                            }
                        } else {
                            // Sends a server-side failure down the same error path as a transport
                            // error, using the response message as the Throwable text.
                            onError(new Throwable(personListApiResponse.getMsg()));
                        }
                    }
                });
    }

    @Override
    public void onLoadMore() {
        super.onLoadMore();
        // Asks for the page after the one already loaded, sent as a string like PAGE_FIRST; for
        // example, a getCurPage() of 2 requests "3".
        KukeApi.getPersonList(String.valueOf(getCurPage() + 1))
                .compose(new KukeApiTransformer<PersonList>())
                .subscribe(new Subscriber<ApiResponse<PersonList>>() {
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
                    public void onNext(ApiResponse<PersonList> personListApiResponse) {
                        if (personListApiResponse.isSuccessful()) {
                            PersonList personList = personListApiResponse.getData();
                            if (personList != null && personList.getData() != null) {
                                getMoreSubscriber().onNext(personList.getData());
                            } else {
                                getMoreSubscriber().onNext(new ArrayList<Person>());
                            }
                        } else {
                            onError(new Throwable(personListApiResponse.getMsg()));
                        }
                    }
                });
    }
}
