package org.fourthline.cling.model.action;

import org.fourthline.cling.model.types.ErrorCode;

/**
 * Stand-in for Cling's ActionException (org.fourthline.cling): a failed UPnP action with its
 * error code.
 */
public class ActionException extends Exception {

    private final int errorCode;

    public ActionException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    /**
     * Keeps the message as given, unlike Cling, which puts the error code's description before it.
     */
    public ActionException(ErrorCode errorCode, String message) {
        this(errorCode.getCode(), message);
    }

    public ActionException(ErrorCode errorCode, String message, Throwable cause) {
        super(message, cause);
        this.errorCode = errorCode.getCode();
    }

    public int getErrorCode() {
        return errorCode;
    }
}
