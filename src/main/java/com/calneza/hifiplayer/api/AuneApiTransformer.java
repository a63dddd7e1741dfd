package com.calneza.hifiplayer.api;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Runs an account API call on the io threads and hands its answer to the main thread. A refused
 * answer (isSuccessful() false) stays an answer for the subscriber's onNext.
 */
public class AuneApiTransformer<T> implements Observable.Transformer<ApiResponse<T>, ApiResponse<T>> {

    @Override
    public Observable<ApiResponse<T>> call(Observable<ApiResponse<T>> observable) {
        return observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
