/*
 * Plain holder of public string fields describing one model entry, with no behaviour.
 */
package com.calneza.dlna;

public class ModelTree {

    public String name;
    public String number;
    public String folder_path;
    public String album_path;
    public String artist_path;
    public String genre_path;
    public String manufacturer;

}
