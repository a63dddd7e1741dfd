/*
 * Lists language names from the presenter, with a radio marker on the chosen row and a commit
 * button that asks the presenter to apply the choice. The marker is driven only by view type: the
 * row at the presenter's position gets type 1, and all others get type 0.
 */
package com.calneza.hifiplayer.ui.personal.language;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.jude.beam.bijection.RequiresPresenter;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.calneza.core.base.BaseListActivity;
import com.calneza.hifiplayer.R;

@RequiresPresenter(MyLanguagePresent.class)
public class MyLanguageActivity extends BaseListActivity<MyLanguagePresent, String> implements View.OnClickListener {
    private Button btn_commit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        btn_commit = $(R.id.btn_commit);
        btn_commit.setOnClickListener(this);
    }

    @Override
    public int getLayout() {
        return R.layout.activity_my_language;
    }

    @Override
    public BaseViewHolder<String> getViewHolder(ViewGroup parent, int viewType) {
        // Type 1 tells the holder to show its radio button, and type 0 hides it.
        return new MyLanguageViewHolder(parent, viewType == 1);
    }

    @Override
    public int getViewType(int position) {
        // A position of -1 matches no row, so no marker shows.
        if (getPresenter().getPosition() == position) {
            return 1;
        }
        return 0;
    }

    @Override
    public void onSetToolbar(Toolbar toolbar) {
        super.onSetToolbar(toolbar);
        TextView tvTitle = $(R.id.tv_center_name);
        if (tvTitle != null) {
            tvTitle.setText(R.string.language);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_commit) {
            getPresenter().changeLanguage();
        }
    }
}
