/*
 * Holds a playlist's uuid and title. It has no accessors, so nothing outside the class reads its
 * fields.
 */
package com.calneza.tidal.entity;

public class Playlist {
    private String uuid;
    private String title;
}
