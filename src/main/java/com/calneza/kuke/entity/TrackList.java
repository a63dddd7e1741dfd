/*
 * Names a ListResponse of Track as its own class, adding no members.
 */
package com.calneza.kuke.entity;

import com.calneza.kuke.api.ListResponse;

public class TrackList extends ListResponse<Track>{
}
