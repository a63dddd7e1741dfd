/*
 * Binds one folder row: a text view showing a container's title with a folder icon drawn to its
 * left.
 */
package com.calneza.hifiplayer.ui.databank.folder;

import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.calneza.dlna.dmp.ContentItem;
import com.calneza.hifiplayer.R;
import com.calneza.hifiplayer.utils.HanHuaUtils;

public class FolderViewHolder extends BaseViewHolder<ContentItem> {


    private TextView tv_folder_name;

    public FolderViewHolder(ViewGroup parent) {
        super(parent, R.layout.item_folder);
        tv_folder_name=$(R.id.tv_folder_name);
    }
    /**
     * setCompoundDrawables draws nothing for a drawable without bounds, so they are set to the
     * icon's intrinsic size. A new drawable is built on each bind.
     */
    private Drawable getDrawable(){
        Drawable folderIcon=getContext().getResources().getDrawable(R.drawable.ic_folder);
        folderIcon.setBounds(0, 0, folderIcon.getIntrinsicWidth(), folderIcon.getIntrinsicHeight());
        return folderIcon;
    }
    @Override
    public void setData(ContentItem data) {
        tv_folder_name.setCompoundDrawables(getDrawable(), null, null, null);
        // The title is passed through HanHuaUtils.parseText and written back into the container,
        // so later readers of this item, such as click handlers, get the converted title. Because
        // the write-back changes the item itself, a rebind passes text that has already been
        // converted.
        String newtitle=HanHuaUtils.parseText(data.getContainer().getTitle());
        tv_folder_name.setText(newtitle);
        data.getContainer().setTitle(newtitle);
    }
}
