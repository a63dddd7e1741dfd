package com.avos.avoscloud;

/**
 * Stand-in for LeanCloud's AVException: a failed call to the LeanCloud service stand-in.
 */
public class AVException extends Exception {

    public AVException(String message, Throwable cause) {
        super(message, cause);
    }
}
