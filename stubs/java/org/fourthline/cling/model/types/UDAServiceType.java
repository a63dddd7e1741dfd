package org.fourthline.cling.model.types;

/**
 * Stand-in for Cling's UDAServiceType (org.fourthline.cling): a service type of the
 * schemas-upnp-org namespace, equal by its type name.
 */
public class UDAServiceType {

    private final String type;

    public UDAServiceType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof UDAServiceType && type.equals(((UDAServiceType) o).type);
    }

    @Override
    public int hashCode() {
        return type.hashCode();
    }

    @Override
    public String toString() {
        return "urn:schemas-upnp-org:service:" + type + ":1";
    }
}
