/*
 * Lists SmbFile entries for one SMB path, using SMBFileViewHolder rows, its own layout and
 * dividers between rows; the path travels in the fragment's arguments.
 */
package com.calneza.smb.ui;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DividerItemDecoration;
import android.view.View;
import android.view.ViewGroup;

import com.auneaudio.music.R;
import com.jude.beam.bijection.RequiresPresenter;
import com.jude.beam.expansion.list.BeamListFragment;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;

import jcifs.smb.SmbFile;

@RequiresPresenter(SMBFileListFragmentPresenter.class)
public class SMBFileListFragment extends BeamListFragment<SMBFileListFragmentPresenter, SmbFile> {

    public static Fragment newInstance(String filePath) {
        SMBFileListFragment fragment = new SMBFileListFragment();
        Bundle args = new Bundle();
        // Stored under key_file_path, the same literal the activity uses as its intent extra key.
        args.putString("key_file_path", filePath);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Adds a vertical divider between the rows of the list view that the base class created.
        getListView().addItemDecoration(new DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL));
    }

    @Override
    public int getLayout() {
        // Replaces the base list layout with fragment_smb_file_list.
        return R.layout.fragment_smb_file_list;
    }

    @Override
    public BaseViewHolder<SmbFile> getViewHolder(ViewGroup parent, int viewType) {
        return new SMBFileViewHolder(parent);
    }
}
