package org.fourthline.cling.support.model.container;

/**
 * Stand-in for Cling's PersonContainer (org.fourthline.cling): object.container.person.
 */
public class PersonContainer extends Container {

    public PersonContainer(String id, String parentID, String title, String creator, Integer childCount) {
        super(id, parentID, title, creator, childCount);
    }
}
