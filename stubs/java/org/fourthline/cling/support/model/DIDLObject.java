package org.fourthline.cling.support.model;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Cling's DIDLObject (org.fourthline.cling): a ContentDirectory object with its id,
 * parent, title, creator, resources and properties.
 */
public abstract class DIDLObject {

    protected String id;
    protected String parentID;
    protected String title;
    protected String creator;
    protected List<Res> resources = new ArrayList<>();
    protected List<Property> properties = new ArrayList<>();

    /**
     * No upnp:class, restricted flag or write status is kept, unlike Cling's DIDLObject, so only
     * the Java subclass tells what kind of object this is.
     */
    protected DIDLObject(String id, String parentID, String title, String creator) {
        this.id = id;
        this.parentID = parentID;
        this.title = title;
        this.creator = creator;
    }

    public String getId() {
        return id;
    }

    public String getParentID() {
        return parentID;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCreator() {
        return creator;
    }

    public DIDLObject addResource(Res resource) {
        resources.add(resource);
        return this;
    }

    public Res getFirstResource() {
        return resources.isEmpty() ? null : resources.get(0);
    }

    public DIDLObject addProperty(Property property) {
        if (property != null) {
            properties.add(property);
        }
        return this;
    }

    @SuppressWarnings("unchecked")
    public <V> Property<V> getFirstProperty(Class<? extends Property<V>> propertyClass) {
        for (Property property : properties) {
            if (propertyClass.isInstance(property)) {
                return property;
            }
        }
        return null;
    }

    public <V> V getFirstPropertyValue(Class<? extends Property<V>> propertyClass) {
        Property<V> property = getFirstProperty(propertyClass);
        return property == null ? null : property.getValue();
    }

    /** A DIDL property, named by its class. */
    public abstract static class Property<V> {

        private final V value;

        /**
         * Only a value is held. Cling's Property also carries its element name and XML attributes,
         * while here the subclass alone names the property.
         */
        protected Property(V value) {
            this.value = value;
        }

        public V getValue() {
            return value;
        }

        public static class UPNP {

            public static class ARTIST extends Property<PersonWithRole> {
                public ARTIST(PersonWithRole value) {
                    super(value);
                }
            }

            public static class ALBUM extends Property<String> {
                public ALBUM(String value) {
                    super(value);
                }
            }

            public static class GENRE extends Property<String> {
                public GENRE(String value) {
                    super(value);
                }
            }

            public static class ALBUM_ART_URI extends Property<URI> {
                public ALBUM_ART_URI(URI value) {
                    super(value);
                }
            }

            public static class ARTIST_DISCO_URI extends Property<URI> {
                public ARTIST_DISCO_URI(URI value) {
                    super(value);
                }
            }
        }

        public static class DC {

            public static class DATE extends Property<String> {
                public DATE(String value) {
                    super(value);
                }
            }
        }
    }
}
