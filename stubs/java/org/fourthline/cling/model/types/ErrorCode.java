package org.fourthline.cling.model.types;

/**
 * Stand-in for Cling's ErrorCode (org.fourthline.cling): the UPnP action error codes in use.
 */
public enum ErrorCode {

    INVALID_ARGS(402, "Invalid Args"),
    ACTION_FAILED(501, "Action Failed"),
    ARGUMENT_VALUE_OUT_OF_RANGE(601, "Argument Value Out of Range");

    private final int code;
    private final String description;

    ErrorCode(int code, String description) {
        this.code = code;
        this.description = description;
    }

    public int getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }
}
