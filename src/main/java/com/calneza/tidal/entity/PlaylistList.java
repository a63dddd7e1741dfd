/*
 * Types the generic list response with Playlist items and adds nothing else.
 */
package com.calneza.tidal.entity;

import com.calneza.tidal.api.ListResponse;

public class PlaylistList extends ListResponse<Playlist> {
}
