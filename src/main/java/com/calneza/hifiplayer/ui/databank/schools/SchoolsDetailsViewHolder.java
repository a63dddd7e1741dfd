/*
 * Fills one row of the item_artist_details layout from a ContentItem. Three item kinds are
 * handled: MusicAlbum and PersonContainer containers, and MusicTrack items. For any other
 * container or item kind, no view is set, so a recycled row keeps whatever it showed before. Album
 * art is loaded through GlideUtil, which is given a URL string or null.
 */
package com.calneza.hifiplayer.ui.databank.schools;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.calneza.dlna.dmp.ContentItem;
import com.calneza.hifiplayer.R;
import com.calneza.hifiplayer.utils.GlideUtil;

import java.net.URI;

import org.fourthline.cling.support.model.DIDLObject;
import org.fourthline.cling.support.model.PersonWithRole;
import org.fourthline.cling.support.model.container.Container;
import org.fourthline.cling.support.model.container.MusicAlbum;
import org.fourthline.cling.support.model.container.PersonContainer;
import org.fourthline.cling.support.model.item.Item;
import org.fourthline.cling.support.model.item.MusicTrack;

public class SchoolsDetailsViewHolder extends BaseViewHolder<ContentItem> {

    private ImageView album_img;
    private TextView album_text;
    private TextView artist_text;

    public SchoolsDetailsViewHolder(ViewGroup parent) {
        super(parent, R.layout.item_artist_details);
        album_img=$(R.id.img_album);
        album_text=$(R.id.text_album_name);
        artist_text=$(R.id.text_artist);
    }

    @Override
    public void setData(ContentItem data) {
        super.setData(data);
        if(data.isContainer()){
            Container container=data.getContainer();
            if(container instanceof MusicAlbum){
                MusicAlbum musicAlbum=(MusicAlbum)container;
                album_text.setText(musicAlbum.getTitle());
                PersonWithRole artist=musicAlbum.getFirstArtist();
                // An album without a first artist shows a fixed placeholder string instead of a
                // name.
                artist_text.setText(artist!=null?artist.getName():"未知艺术家");
                URI imgUri=musicAlbum.getFirstAlbumArtURI();
                // The URI is turned into a string only when one exists; an album without art
                // passes null.
                GlideUtil.loadListImage(getContext(),imgUri!=null?imgUri.toString():null,album_img);
            }else if(container instanceof PersonContainer){
                PersonContainer personContainer=(PersonContainer)container;
                album_text.setText(personContainer.getTitle());
                // For a person container, the second line shows the genre property instead of an
                // artist name.
                artist_text.setText(personContainer.getFirstPropertyValue(DIDLObject.Property.UPNP.GENRE.class));
                // The artist discography URI property is used as the row image.
                URI imgUri=personContainer.getFirstPropertyValue(DIDLObject.Property.UPNP.ARTIST_DISCO_URI.class);
                GlideUtil.loadListImage(getContext(),imgUri!=null?imgUri.toString():null,album_img);
            }
        }else{
            Item item=data.getItem();
            if(item instanceof MusicTrack){
                MusicTrack musicTrack=(MusicTrack)item;
                album_text.setText(musicTrack.getTitle());
                PersonWithRole artist=musicTrack.getFirstArtist();
                artist_text.setText(artist!=null?artist.getName():"未知艺术家");
                // Tracks carry no art here, so GlideUtil is always given a null URL for them.
                GlideUtil.loadListImage(getContext(),null,album_img);
            }
        }
    }
}
