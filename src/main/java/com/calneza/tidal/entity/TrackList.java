/*
 * Types the generic list response with Track items and adds nothing else.
 */
package com.calneza.tidal.entity;

import com.calneza.tidal.api.ListResponse;

public class TrackList extends ListResponse<Track> {
}
