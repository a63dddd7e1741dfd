/*
 * Converts S5PlaylistItem lists to and from M3U text: a "#EXTM3U" header, then for each item a
 * "#EXTINF:duration,artist - title" line, the URL and a blank line. Parsing splits on those same
 * separators.
 */
package com.calneza.hifiplayer.utils;

import com.calneza.hifiplayer.entity.S5PlaylistItem;

import java.util.ArrayList;
import java.util.List;

public class S5PlaylistItemUtil {
    private static String genS5Item2M3U8(S5PlaylistItem s5PlaylistItem) {
        String title = s5PlaylistItem.getTitle();
        String url = s5PlaylistItem.getPlayUrl();
        // A title ending in ".iso", in any letter case, gets cue_start=0 and cue_stop=duration
        // added to its play URL.
        if (title.toLowerCase().endsWith(".iso")) {
            url = url + "?cue_start=0&cue_stop=" + s5PlaylistItem.getDuration();
        }
        // Duration 240, artist A, title B and URL u give "#EXTINF:240,A - B\nu\n\n".
        return String.format("#EXTINF:%s,%s - %s\n%s\n\n", s5PlaylistItem.getDuration(), s5PlaylistItem.getArtist(), title, url);
    }

    public static String genS5List2M3U8(List<S5PlaylistItem> s5PlaylistItemList) {
        StringBuilder strM3U8 = new StringBuilder("#EXTM3U\n");
        for (S5PlaylistItem s5PlaylistItem : s5PlaylistItemList) {
            strM3U8.append(genS5Item2M3U8(s5PlaylistItem));
        }
        return strM3U8.toString();
    }

    private static S5PlaylistItem genM3U82S5Item(String m3u8Item) {
        // An entry is parsed only with exactly one comma, one " - " and one line break. split
        // drops the trailing empty strings left by the blank line, so "240,A - B\nu\n\n" yields
        // 240, A, B and u. Any other shape gives null.
        String[] itemSplit = m3u8Item.split(",");
        if (itemSplit.length != 2) {
            return null;
        }

        String duration = itemSplit[0];

        String[] otherSplit = itemSplit[1].split(" - ");
        if (otherSplit.length != 2) {
            return null;
        }
        String artist = otherSplit[0];

        String[] othersSplit = otherSplit[1].split("\n");
        if (othersSplit.length != 2) {
            return null;
        }
        String title = othersSplit[0];
        String url = othersSplit[1];
        return new S5PlaylistItem(duration, artist, title, url);
    }

    public static List<S5PlaylistItem> genM3U82S5List(String m3u8Playlist) {
        // The first piece is the text before the first marker, such as the "#EXTM3U\n" header. It
        // has no comma, so it parses to null and is skipped.
        String[] m3u8Split = m3u8Playlist.split("#EXTINF:");
        List<S5PlaylistItem> playlist = new ArrayList();
        if (m3u8Split.length < 2) return playlist;

        for (String m3u8Item : m3u8Split) {
            S5PlaylistItem item = genM3U82S5Item(m3u8Item);
            if (item != null) {
                playlist.add(item);
            }
        }
        return playlist;
    }
}
