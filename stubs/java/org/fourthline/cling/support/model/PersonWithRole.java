package org.fourthline.cling.support.model;

/**
 * Stand-in for Cling's PersonWithRole (org.fourthline.cling): a person's name and role.
 */
public class PersonWithRole {

    private final String name;
    private final String role;

    public PersonWithRole(String name) {
        this(name, null);
    }

    public PersonWithRole(String name, String role) {
        this.name = name;
        this.role = role;
    }

    public String getName() {
        return name;
    }

    public String getRole() {
        return role;
    }
}
