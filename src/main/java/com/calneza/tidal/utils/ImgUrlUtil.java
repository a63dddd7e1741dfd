/*
 * Builds image URLs for albums, artists and tracks at a fixed 320 by 320 size, differing only in
 * the query key that names the id.
 */
package com.calneza.tidal.utils;

public class ImgUrlUtil {
    /**
     * Plain concatenation with no escaping, so a null id becomes the text null.
     */
    private static String getImageUrl(int width, int height, String idKey, String id ) {
        return "http://images.osl.wimpmusic.com/im/im?w="+width+"&h="+height +"&" + idKey + "=" + id;
    }

    public static String getAlbumImageUrl(String shaId){
        return getImageUrl(320,320 , "albumid", shaId);
    }

    public static String getArtistImageUrl(String shaId){
        return getImageUrl(320,320 , "artistid", shaId);
    }

    public static String getTrackImageUrl(String shaId){
        return getImageUrl(320,320 , "trackid", shaId);
    }
}
