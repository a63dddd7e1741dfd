/*
 * Keeps the selected language index for the language list. The index starts from the saved setting
 * and changes when an item is tapped, and the list is fed the names from the language_array
 * resource. Committing saves the index through LanguageConfig, opens DataBankActivity and calls
 * AppManager's finishAllActivity.
 */
package com.calneza.hifiplayer.ui.personal.language;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.jude.beam.expansion.list.BeamListActivityPresenter;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.calneza.core.utils.AppManager;
import com.calneza.hifiplayer.R;
import com.calneza.hifiplayer.ui.databank.DataBankActivity;
import com.calneza.hifiplayer.utils.LanguageConfig;

import java.util.Arrays;

public class MyLanguagePresent extends BeamListActivityPresenter<MyLanguageActivity, String> {

    /**
     * The value is -1 until onCreate reads the saved language, and it is compared with list
     * positions.
     */
    private int mPosition = -1;

    @Override
    protected void onCreate(@NonNull MyLanguageActivity view, Bundle savedState) {
        super.onCreate(view, savedState);
        mPosition = LanguageConfig.getLanguage(view);
    }

    @Override
    protected void onCreateView(@NonNull MyLanguageActivity view) {
        super.onCreateView(view);
        // item点击事件
        getAdapter().setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Tapping the selected row does nothing. Tapping another row moves the selection
                // and redraws all rows, so view types, and with them the radio markers, are
                // recomputed.
                if (mPosition == position) return;

                mPosition = position;
                getAdapter().notifyDataSetChanged();
            }
        });

        onRefresh();
    }

    /**
     * 获得当前选中位置
     */
    public int getPosition() {
        return mPosition;
    }

    @Override
    public void onRefresh() {
        String[] languages = getView().getResources().getStringArray(R.array.language_array);
        getRefreshSubscriber().onNext(Arrays.asList(languages));
    }

    /**
     * 修改语言
     */
    public void changeLanguage() {
        // The saved value is the row index; for example, picking the third name in language_array
        // saves 2.
        LanguageConfig.changeLanguage(getView(), mPosition);
        startActivity(new Intent(getView(), DataBankActivity.class));
        AppManager.getInstance().finishAllActivity();
    }
}
