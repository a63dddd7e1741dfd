/*
 * Types the generic list response with GenreAlbum items and adds nothing else.
 */
package com.calneza.tidal.entity;

import com.calneza.tidal.api.ListResponse;

public class GenreAlbumList extends ListResponse<GenreAlbum> {
}
