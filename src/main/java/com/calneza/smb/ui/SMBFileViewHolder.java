package com.calneza.smb.ui;

import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.TextView;

import com.auneaudio.music.R;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;

import jcifs.smb.SmbFile;

/**
 * One row of a share: a folder or file icon left of the name.
 */
public class SMBFileViewHolder extends BaseViewHolder<SmbFile> {

    private TextView tvFileName;

    public SMBFileViewHolder(ViewGroup parent) {
        super(parent, R.layout.item_smb_file);
        tvFileName = $(R.id.tv_file_name);
    }

    @Override
    public void setData(SmbFile data) {
        // A folder's name ends with '/'; isDirectory() could go back to the server on the UI
        // thread.
        String name = data.getName();
        boolean directory = name.endsWith("/");
        Drawable icon = getContext().getResources().getDrawable(directory ? R.drawable.ic_smb_folder : R.drawable.ic_smb_file);
        icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
        tvFileName.setCompoundDrawables(icon, null, null, null);
        tvFileName.setText(directory ? name.substring(0, name.length() - 1) : name);
    }
}
