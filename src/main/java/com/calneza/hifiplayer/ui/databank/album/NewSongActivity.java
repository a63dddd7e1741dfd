/*
 * Screen that creates a named song list. The user types a name and taps the confirm menu action,
 * and confirm() checks the name against DLNAManager's existing lists. If the name is new, it
 * creates the list there and finishes with RESULT_OK. A blank name, or one already taken, leaves
 * the screen open.
 */
package com.calneza.hifiplayer.ui.databank.album;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;

import com.jude.beam.bijection.RequiresPresenter;
import com.jude.beam.expansion.BeamBaseActivity;
import com.calneza.core.utils.ToastUtil;
import com.calneza.dlna.DLNAManager;
import com.calneza.hifiplayer.R;

/**
 * 新建歌单
 */
@RequiresPresenter(NewSongPresent.class)
public class NewSongActivity extends BeamBaseActivity<NewSongPresent> {


    private EditText et_build_song;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_build_song);
        // The field is bound here, before any menu action can reach confirm(), which reads it.
        et_build_song = $(R.id.et_build_song);
    }

    @Override
    public void onSetToolbar(Toolbar toolbar) {
        super.onSetToolbar(toolbar);
        // The Up arrow is shown and the stock title hidden, because the centred text view carries
        // the title instead.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        TextView tvCenterName = $(R.id.tv_center_name);
        tvCenterName.setText(getString(R.string.build_song));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_new_song, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_confirm) {
            confirm();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void confirm() {
        // Trimming makes input of only spaces count as empty, so "   " creates nothing and shows
        // no message.
        String songListName = et_build_song.getText().toString().trim();
        if (TextUtils.isEmpty(songListName)) {
            return;
        }

        //如果该歌单名已存在
        if (DLNAManager.getInstance().containsSongList(songListName)) {
            ToastUtil.makeShowShort(R.string.create_song_list_exists);
            return;
        }

        // RESULT_OK is set only on this path; leaving by Up or back, or through either early
        // return, keeps the default cancelled result.
        DLNAManager.getInstance().newSongList(songListName);
        setResult(RESULT_OK);
        finish();
    }
}
