/*
 * Fetches album pages for the list fragment, filtered by the id and type from the fragment's
 * arguments. Refresh asks for PAGE_FIRST and load-more asks for the current page plus one. Both
 * pick the API call the same way: an empty type means all albums, the three TYPE constants select
 * work category, label or instrument, and any other type is sent with the id as a person query.
 * Results go to Beam's refresh or more subscriber; tapping an album opens CatalogueDetailsActivity
 * with that Catalogue as intent data.
 */
package com.calneza.kuke.ui.catalogue;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.jude.beam.expansion.list.BeamListFragmentPresenter;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.calneza.kuke.api.ApiResponse;
import com.calneza.kuke.api.KukeApi;
import com.calneza.kuke.api.KukeApiConfig;
import com.calneza.kuke.api.KukeApiTransformer;
import com.calneza.kuke.entity.Catalogue;
import com.calneza.kuke.entity.CatalogueList;

import rx.Observable;
import rx.Subscriber;

public class CatalogueListFragmentPresenter extends BeamListFragmentPresenter<CatalogueListFragment, Catalogue> {
    /**
     * id and type stay null when the arguments lack the id key; TextUtils.isEmpty(type) is then
     * true and all albums load.
     */
    private String id;
    private String type;

    @Override
    protected void onCreate(@NonNull CatalogueListFragment view, Bundle savedState) {
        super.onCreate(view, savedState);
        Bundle args = view.getArguments();
        // The early return leaves both fields null, which selects the unfiltered list.
        if (args == null || !args.containsKey(CatalogueListFragment.KEY_ARGS_ID)) {
            return;
        } else {
            id = args.getString(CatalogueListFragment.KEY_ARGS_ID);
            type = args.getString(CatalogueListFragment.KEY_ARGS_TYPE);
        }
    }

    @Override
    protected void onCreateView(@NonNull CatalogueListFragment view) {
        super.onCreateView(view);
        // 监听列表子项点击事件
        getAdapter().setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // 获取点击专辑
                Catalogue item = getAdapter().getAllData().get(position);
                // The Catalogue goes in as intent data, and the details presenter reads it back
                // with getDataFromIntent.
                startActivityWithData(item, CatalogueDetailsActivity.class);
            }
        });
        // The first page loads as soon as the view is created.
        onRefresh();
    }

    @Override
    public void onRefresh() {
        Observable<ApiResponse<CatalogueList>> refreshObservable;
        if (TextUtils.isEmpty(type)) {
            // 获取所有专辑列表
            refreshObservable = KukeApi.getAlbumList(KukeApiConfig.PAGE_FIRST);
        } else {
            // Any type that matches none of the three constants falls to the person query, so a
            // new type constant needs its own branch before the final else, here and in
            // onLoadMore.
            if (type.equals(CatalogueListFragment.TYPE_WORK_CAT)) {
                // 根据工作类别获取专辑
                refreshObservable = KukeApi.getCatalogueListInWorkCat(id, KukeApiConfig.PAGE_FIRST);
            } else if (type.equals(CatalogueListFragment.TYPE_CAT_LABEL)) {
                // 获取标签专辑
                refreshObservable = KukeApi.getCatalogueListInCatLabel(id, KukeApiConfig.PAGE_FIRST);
            } else if (type.equals(CatalogueListFragment.TYPE_INSTRUMENT)) {
                // 获取乐器演奏的专辑
                refreshObservable = KukeApi.getCatalogueListInInstrument(id, KukeApiConfig.PAGE_FIRST);
            } else {
                // 获取作曲家相关专辑
                refreshObservable = KukeApi.getCatalogueListInPerson(id, type, KukeApiConfig.PAGE_FIRST);
            }
        }

        refreshObservable.compose(new KukeApiTransformer())
                .subscribe(new Subscriber<ApiResponse<CatalogueList>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        getRefreshSubscriber().onError(e);
                    }

                    @Override
                    public void onNext(ApiResponse<CatalogueList> listApiResponse) {
                        if (listApiResponse.isSuccessful()) {
                            // The outer getData returns the response payload, and the inner one
                            // returns its list of albums.
                            getRefreshSubscriber().onNext(listApiResponse.getData().getData());
                        } else {
                            // A failed response becomes an error carrying the server's message.
                            onError(new Throwable(listApiResponse.getMsg()));
                        }
                    }
                });
    }

    @Override
    public void onLoadMore() {
        Observable<ApiResponse<CatalogueList>> loadMoreObservable;
        if (TextUtils.isEmpty(type)) {
            // 查询所有专辑列表
            loadMoreObservable = KukeApi.getAlbumList(String.valueOf(getCurPage() + 1));
        } else {
            if (type.equals(CatalogueListFragment.TYPE_WORK_CAT)) {
                // 根据工作类别获取专辑列表
                loadMoreObservable = KukeApi.getCatalogueListInWorkCat(id, String.valueOf(getCurPage() + 1));
            } else if (type.equals(CatalogueListFragment.TYPE_CAT_LABEL)) {
                // 获取标签专辑
                loadMoreObservable = KukeApi.getCatalogueListInCatLabel(id, String.valueOf(getCurPage() + 1));
            } else if (type.equals(CatalogueListFragment.TYPE_INSTRUMENT)) {
                // 获取乐器演奏的专辑
                loadMoreObservable = KukeApi.getCatalogueListInInstrument(id, String.valueOf(getCurPage() + 1));
            } else {
                // 获取作曲家相关专辑
                loadMoreObservable = KukeApi.getCatalogueListInPerson(id, type, String.valueOf(getCurPage() + 1));
            }
        }

        loadMoreObservable.compose(new KukeApiTransformer())
                .subscribe(new Subscriber<ApiResponse<CatalogueList>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors go to the more subscriber, so the failure is reported against the
                        // load-more step rather than the refresh.
                        getMoreSubscriber().onError(e);
                    }

                    @Override
                    public void onNext(ApiResponse<CatalogueList> listApiResponse) {
                        if (listApiResponse.isSuccessful()) {
                            getMoreSubscriber().onNext(listApiResponse.getData().getData());
                        } else {
                            onError(new Throwable(listApiResponse.getMsg()));
                        }
                    }
                });
    }
}
