/*
 * Fixes the element type of ListResponse to Catalogue for album lists.
 */
package com.calneza.kuke.entity;

import com.calneza.kuke.api.ListResponse;

public class CatalogueList extends ListResponse<Catalogue> {
}
