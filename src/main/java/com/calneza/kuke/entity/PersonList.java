/*
 * Fixes the element type of ListResponse to Person for person lists.
 */
package com.calneza.kuke.entity;

import com.calneza.kuke.api.ListResponse;

public class PersonList extends ListResponse<Person> {
}
