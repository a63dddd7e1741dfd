/*
 * Fixes the element type of ListResponse to CatLabel for label lists.
 */
package com.calneza.kuke.entity;

import com.calneza.kuke.api.ListResponse;

public class CatLabelList extends ListResponse<CatLabel> {
}
