/*
 * Checked exception carrying an integer code fixed at construction.
 */
package com.calneza.tidal.api;

public class TidalAuthException extends Exception {
    private final int code;
    public TidalAuthException(int code) {
        this.code = code;
    }
}
