package com.calneza.kuke.api;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Subscribes on io and delivers on the main thread. It implements the raw Transformer because
 * its callers name T as the envelope's data type, as the whole envelope, or not at all.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class KukeApiTransformer<T> implements Observable.Transformer {
    @Override
    public Object call(Object observable) {
        return ((Observable) observable)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
