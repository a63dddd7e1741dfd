/*
 * Event payload for starting playback: it keeps its own copy of the item list, the play position
 * and a host string. It also builds a text playlist with one line per item: resource value, title
 * and artist name, separated by tabs. The lines are rotated so the item at the play position comes
 * first.
 */
package com.calneza.dlna.event;

import com.talleza.gaf.common.log.LogUtils;
import com.calneza.dlna.Utils;
import com.calneza.dlna.dmp.ContentItem;

import java.util.ArrayList;
import java.util.List;

import org.fourthline.cling.support.model.DIDLObject;
import org.fourthline.cling.support.model.PersonWithRole;

public class PlayListEvent {
    /**
     * Static and mutable, so one value is shared by every instance.
     */
    public static boolean USE_FTP_PLAYLIST = true;
    private String playListStr = "";
    private String host = "";
    private List<ContentItem> playlist = new ArrayList<>();
    private int playPosition = 0;

    public PlayListEvent(List<ContentItem> contentItemList, int playPosition, String host) {
        // Copies the items into this event's own list, so later changes to the caller's list do
        // not reach it. The text playlist is still built from the argument.
        getPlaylist().clear();
        getPlaylist().addAll(contentItemList);
        setPlayPosition(playPosition);
        setHost(host);
        setPlayListStr(list2Str(contentItemList,playPosition));
    }


    /**
     * Any exception during rotation is printed and the method goes on with whatever was copied. An
     * item without a resource, title or artist property throws inside its own try block and is
     * left out of the text.
     */
    private String list2Str(List<ContentItem> contentItemList,int position) {
        StringBuilder sb = new StringBuilder();
        ArrayList<ContentItem> rotated=new ArrayList<>();

        // Rotate the list so that it starts at the play position
        int len= contentItemList.size()-position;
        try{
           // With 5 items and position 2, len is 3: the first call asks for items from index 2, 3
           // of them, at target 0. The second asks for items from index 0, 2 of them, at target 3.
           // This gives the order 2,3,4,0,1.
           Utils.arraycopy(contentItemList,position,rotated,0,len);
            Utils.arraycopy(contentItemList,0,rotated,len,position);

        }catch (Exception ex){
            ex.printStackTrace();
        }
        for (ContentItem item : rotated) {
            try {
                // Line format: resource value TAB title TAB artist name CRLF. The artist property
                // value is cast to PersonWithRole to read its name.
                sb.append(item.getItem().getFirstResource().getValue() + "\t" + item.getItem().getTitle() + "\t" + ((PersonWithRole) item.getItem().getFirstProperty(DIDLObject.Property.UPNP.ARTIST.class).getValue()).getName() + "\r\n");
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
        // Drops the final "\r\n" so the text does not end with a line break. Empty output is left
        // as "".
        if (sb.length() > 2) {
            sb.delete(sb.length() - 2, sb.length());
        }
        LogUtils.e(sb.toString());
        return sb.toString();
    }

    public String getPlayListStr() {
        return playListStr;
    }

    public void setPlayListStr(String playListStr) {
        this.playListStr = playListStr;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public List<ContentItem> getPlaylist() {
        return playlist;
    }

    public int getPlayPosition() {
        return playPosition;
    }

    public void setPlayPosition(int playPosition) {
        this.playPosition = playPosition;
    }
}
