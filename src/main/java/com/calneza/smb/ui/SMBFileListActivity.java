/*
 * Hosts an SMBFileListFragment for one SMB path and shows the given name as the toolbar title;
 * start packs the name and path into the intent extras that onCreate reads.
 */
package com.calneza.smb.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.widget.TextView;

import com.auneaudio.music.R;
import com.jude.beam.bijection.RequiresPresenter;
import com.calneza.core.base.BaseActivity;

@RequiresPresenter(SMBFileListActivityPresenter.class)
public class SMBFileListActivity extends BaseActivity<SMBFileListActivityPresenter> {
    private static final String KEY_FILE_PATH = "key_file_path";
    private static final String KEY_FILE_NAME = "key_file_name";
    private String fileName;
    private TextView tvCenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smb_file_list);

        String filePath = getIntent().getStringExtra(KEY_FILE_PATH);
        fileName = getIntent().getStringExtra(KEY_FILE_NAME);
        // The title is set either here or in onSetToolbar, in whichever callback runs when both
        // the toolbar text view and the name are present, because each callback fills in only one
        // of the two fields.
        if (tvCenter != null && !TextUtils.isEmpty(fileName)) {
            tvCenter.setText(fileName);
        }

        // The path goes to the fragment as an argument; a missing extra is passed on as null.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_smb_file, SMBFileListFragment.newInstance(filePath)).commit();
    }

    @Override
    public void onSetToolbar(Toolbar toolbar) {
        super.onSetToolbar(toolbar);
        tvCenter = findViewById(R.id.tv_center_name);
        if (tvCenter != null && !TextUtils.isEmpty(fileName)) {
            tvCenter.setText(fileName);
        }
    }

    public static void start(Context context, String fileName, String filePath) {
        Intent intent = new Intent(context, SMBFileListActivity.class);
        intent.putExtra(KEY_FILE_NAME, fileName);
        intent.putExtra(KEY_FILE_PATH, filePath);
        context.startActivity(intent);
    }
}
