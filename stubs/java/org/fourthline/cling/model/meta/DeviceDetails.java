package org.fourthline.cling.model.meta;

/**
 * Stand-in for Cling's DeviceDetails (org.fourthline.cling): the names a device describes itself
 * with.
 */
public class DeviceDetails {

    private final String friendlyName;
    private final String manufacturer;
    private final String modelName;
    private final String modelNumber;

    /**
     * Flat strings, whereas Cling's DeviceDetails holds these in ManufacturerDetails and
     * ModelDetails objects.
     */
    public DeviceDetails(String friendlyName, String manufacturer, String modelName, String modelNumber) {
        this.friendlyName = friendlyName;
        this.manufacturer = manufacturer;
        this.modelName = modelName;
        this.modelNumber = modelNumber;
    }

    public String getFriendlyName() {
        return friendlyName;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public String getModelName() {
        return modelName;
    }

    public String getModelNumber() {
        return modelNumber;
    }
}
